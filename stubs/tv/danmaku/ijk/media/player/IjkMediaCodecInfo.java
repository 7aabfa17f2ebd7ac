/*
 * Stand-in for the native ijkplayer's decoder ranking: a decoder is ranked by its name alone,
 * software decoders (OMX.google.*, c2.android.*, *.sw.*) below 600 and all others at 600 or more.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaCodecInfo;

import java.util.Locale;

public class IjkMediaCodecInfo {
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_ACCEPTABLE = 700;

    public MediaCodecInfo mCodecInfo;
    public int mRank;

    public static IjkMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        String name = codecInfo.getName().toLowerCase(Locale.US);
        IjkMediaCodecInfo candidate = new IjkMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mRank = name.startsWith("omx.google.") || name.startsWith("c2.android.")
                || name.contains(".sw.") ? RANK_SOFTWARE : RANK_ACCEPTABLE;
        return candidate;
    }

    /**
     * The stand-in keeps no profile levels, so there is nothing to dump.
     */
    public void dumpProfileLevels(String mimeType) {
    }
}
