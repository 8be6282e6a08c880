// Stand-in for AMap's com.amap.api.services.help.Inputtips: the app only implements its listener.
package com.amap.api.services.help;

import java.util.List;

public final class Inputtips {
    private Inputtips() {
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}
