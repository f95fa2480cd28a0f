package io.agora.openlive.engine;

import android.content.Context;

import io.agora.openlive.AppConstants;
import io.agora.openlive.stats.AgoraLocalStatsData;
import io.agora.openlive.stats.AgoraRemoteStatsData;
import io.agora.openlive.stats.StatsData;
import io.agora.openlive.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the call statistics per user (uid 0 is the local user) while they are enabled in the module's
 * preferences.
 */
public class AgoraEngineHelper {
    private static final String[] QUALITIES = {"unknown", "excellent", "good", "poor", "bad", "very bad", "down"};

    private final Context context;
    private final Map<Integer, StatsData> statsData = new HashMap<>();

    public AgoraEngineHelper(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return PrefsUtil.getAppPrefs(context).getBoolean(AppConstants.enableStatsKey, false);
    }

    public synchronized StatsData getStatsData(int uid) {
        StatsData data = statsData.get(uid);
        if (data == null) {
            data = uid == 0 ? new AgoraLocalStatsData() : new AgoraRemoteStatsData();
            statsData.put(uid, data);
        }
        return data;
    }

    /** The engine's quality rating (0 unknown ... 6 down) as a word. */
    public String qualityToString(int quality) {
        return quality >= 0 && quality < QUALITIES.length ? QUALITIES[quality] : QUALITIES[0];
    }

    public synchronized void clearAllData() {
        statsData.clear();
    }
}
