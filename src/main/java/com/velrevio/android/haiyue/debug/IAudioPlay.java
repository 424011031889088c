package com.velrevio.android.haiyue.debug;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The audio player's service interface (the Java form of an AIDL interface): AudioService hands out a Stub,
 * AudioDetailActivity reaches it through Stub.asInterface. The service runs in the app's own process, so the
 * binder it gets is always the Stub itself and no cross-process proxy is needed.
 */
public interface IAudioPlay extends IInterface {

    abstract class Stub extends Binder implements IAudioPlay {
        private static final String DESCRIPTOR = "com.velrevio.android.haiyue.debug.IAudioPlay";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The Stub behind the binder; null for null. */
        public static IAudioPlay asInterface(IBinder obj) {
            return obj == null ? null : (IAudioPlay) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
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
