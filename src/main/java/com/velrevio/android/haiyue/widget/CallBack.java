/*
 * A package-private callback with one method for a success string and one for a failure message.
 */
package com.velrevio.android.haiyue.widget;

interface CallBack {

         void successAction(String data);

         void failAction(String exception);
}
