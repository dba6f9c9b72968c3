package com.google.android.exoplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Stand-in for ExoPlayer 1's MediaCodecUtil (not served): asks the platform's MediaCodecList for
 * the first decoder of a MIME type and gives its name, or null when there is none.
 */
public class MediaCodecUtil {
    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }

    public static String getDecoderInfo(String mimeType, boolean secure) throws DecoderQueryException {
        try {
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                for (String type : info.getSupportedTypes()) {
                    if (!info.isEncoder() && type.equalsIgnoreCase(mimeType)) {
                        return info.getName();
                    }
                }
            }
            return null;
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
    }
}
