/*
 * Names the media jobs; SelectMediaFIleCallbackFragment branches on SAVE_VIDEO.
 */
package com.obdatix.biz.jsbridge.media;

public enum MediaType {
    SINGLE_PICTURE, MULTI_PICTURE, VIDEO, SAVE_VIDEO
}
