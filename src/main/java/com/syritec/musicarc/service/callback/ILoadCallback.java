/*
 * Reports whether a load finished, carrying an exception only on failure.
 */
package com.syritec.musicarc.service.callback;

public interface ILoadCallback {

    void onSuccess();

    void onFailure(final Exception error);

}
