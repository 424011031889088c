package com.velrevio.android.haiyue.debug;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The audio player's service interface (the Java form of an AIDL interface): AudioService hands out a Stub,
 * AudioDetailActivity reaches it through Stub.asInterface, in the same process directly and across processes
 * through the Proxy.
 */
public interface IAudioPlay extends IInterface {

    abstract class Stub extends Binder implements IAudioPlay {
        private static final String DESCRIPTOR = "com.velrevio.android.haiyue.debug.IAudioPlay";

        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_playMediaID = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_playMediaIndex = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getPlayMediaIndex = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getTotal = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getCurPos = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getCover = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getPlayInfo = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_clearPlayList = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_addPlayList = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_load = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_seek = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getPlayMediaID = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getBookID = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getBookName = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_addPlayJsonList = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getPage = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setPage = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_playNext = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_playPrev = IBinder.FIRST_CALL_TRANSACTION + 23;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy over it; null for null. */
        public static IAudioPlay asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAudioPlay) {
                return (IAudioPlay) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_basicTypes: {
                    data.enforceInterface(DESCRIPTOR);
                    int anInt = data.readInt();
                    long aLong = data.readLong();
                    boolean aBoolean = (0 != data.readInt());
                    float aFloat = data.readFloat();
                    double aDouble = data.readDouble();
                    String aString = data.readString();
                    this.basicTypes(anInt, aLong, aBoolean, aFloat, aDouble, aString);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    this.play();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playMediaID: {
                    data.enforceInterface(DESCRIPTOR);
                    long mediaId = data.readLong();
                    this.playMediaID(mediaId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playMediaIndex: {
                    data.enforceInterface(DESCRIPTOR);
                    int mediaIndex = data.readInt();
                    this.playMediaIndex(mediaIndex);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlayMediaIndex: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getPlayMediaIndex();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getTotal: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.getTotal();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getCurPos: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.getCurPos();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getCover: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getCover();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isPlaying();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPlayInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getPlayInfo();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_clearPlayList: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearPlayList();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addPlayList: {
                    data.enforceInterface(DESCRIPTOR);
                    String url = data.readString();
                    long mediaID = data.readLong();
                    String bookId = data.readString();
                    this.addPlayList(url, mediaID, bookId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_load: {
                    data.enforceInterface(DESCRIPTOR);
                    String mediaID = data.readString();
                    this.load(mediaID);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seek: {
                    data.enforceInterface(DESCRIPTOR);
                    long pos = data.readLong();
                    this.seek(pos);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlayMediaID: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.getPlayMediaID();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getBookID: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getBookID();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getBookName: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getBookName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_addPlayJsonList: {
                    data.enforceInterface(DESCRIPTOR);
                    String bookJson = data.readString();
                    long mediaId = data.readLong();
                    this.addPlayJsonList(bookJson, mediaId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPage: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getPage();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setPage: {
                    data.enforceInterface(DESCRIPTOR);
                    String pageID = data.readString();
                    this.setPage(pageID);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playNext: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.playNext();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_playPrev: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.playPrev();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAudioPlay {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(anInt);
                    data.writeLong(aLong);
                    data.writeInt(aBoolean ? 1 : 0);
                    data.writeFloat(aFloat);
                    data.writeDouble(aDouble);
                    data.writeString(aString);
                    remote.transact(TRANSACTION_basicTypes, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void play() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_play, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void playMediaID(long mediaId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(mediaId);
                    remote.transact(TRANSACTION_playMediaID, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void playMediaIndex(int mediaIndex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mediaIndex);
                    remote.transact(TRANSACTION_playMediaIndex, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPlayMediaIndex() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPlayMediaIndex, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getTotal() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getTotal, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getCurPos() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurPos, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCover() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCover, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isPlaying, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPlayInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPlayInfo, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearPlayList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_clearPlayList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addPlayList(String url, long mediaID, String bookId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    data.writeLong(mediaID);
                    data.writeString(bookId);
                    remote.transact(TRANSACTION_addPlayList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void load(String mediaID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(mediaID);
                    remote.transact(TRANSACTION_load, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void seek(long pos) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(pos);
                    remote.transact(TRANSACTION_seek, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getPlayMediaID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPlayMediaID, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getBookID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getBookID, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getBookName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getBookName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addPlayJsonList(String bookJson, long mediaId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(bookJson);
                    data.writeLong(mediaId);
                    remote.transact(TRANSACTION_addPlayJsonList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPage, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPage(String pageID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pageID);
                    remote.transact(TRANSACTION_setPage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int playNext() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_playNext, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int playPrev() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_playPrev, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    void play() throws RemoteException;

    void stop() throws RemoteException;

    void pause() throws RemoteException;

    void playMediaID(long mediaId) throws RemoteException;

    void playMediaIndex(int mediaIndex) throws RemoteException;

    int getPlayMediaIndex() throws RemoteException;

    long getTotal() throws RemoteException;

    long getCurPos() throws RemoteException;

    String getCover() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    String getPlayInfo() throws RemoteException;

    void clearPlayList() throws RemoteException;

    void addPlayList(String url, long mediaID, String bookId) throws RemoteException;

    void load(String mediaID) throws RemoteException;

    void seek(long pos) throws RemoteException;

    long getPlayMediaID() throws RemoteException;

    String getBookID() throws RemoteException;

    String getBookName() throws RemoteException;

    void addPlayJsonList(String bookJson, long mediaId) throws RemoteException;

    String getPage() throws RemoteException;

    void setPage(String pageID) throws RemoteException;

    int playNext() throws RemoteException;

    int playPrev() throws RemoteException;
}
