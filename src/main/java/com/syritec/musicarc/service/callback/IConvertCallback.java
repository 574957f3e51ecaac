/*
 * Reports an audio conversion's result: the converted file or the failure.
 */
package com.syritec.musicarc.service.callback;

import java.io.File;

public interface IConvertCallback {

    void onSuccess(final File convertedFile);

    void onFailure(final Exception error);

}
