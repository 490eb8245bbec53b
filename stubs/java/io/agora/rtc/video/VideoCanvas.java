// Stands in for Agora's RTC engine video canvas (io.agora.rtc.video.VideoCanvas): the engine's native
// code can't run here. The view a stream renders into, its render mode and the stream's uid.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
