package com.tencent.rtmp.liteavsdk;

public final class R {
    private R() {}

    public static final class id {
        public final static int fill = 0x7f0800db;
        public final static int none = 0x7f080191;

        private id() {}
    }


    public static final class string {
        public final static int N_A = 0x7f0e0000;
        public final static int TrackType_audio = 0x7f0e0001;
        public final static int TrackType_metadata = 0x7f0e0002;
        public final static int TrackType_subtitle = 0x7f0e0003;
        public final static int TrackType_timedtext = 0x7f0e0004;
        public final static int TrackType_unknown = 0x7f0e0005;
        public final static int TrackType_video = 0x7f0e0006;
        public final static int VideoView_ar_16_9_fit_parent = 0x7f0e0007;
        public final static int VideoView_ar_4_3_fit_parent = 0x7f0e0008;
        public final static int VideoView_ar_aspect_fill_parent = 0x7f0e0009;
        public final static int VideoView_ar_aspect_fit_parent = 0x7f0e000a;
        public final static int VideoView_ar_aspect_wrap_content = 0x7f0e000b;
        public final static int VideoView_ar_match_parent = 0x7f0e000c;
        public final static int VideoView_error_button = 0x7f0e000d;
        public final static int VideoView_error_text_invalid_progressive_playback = 0x7f0e000e;
        public final static int VideoView_error_text_unknown = 0x7f0e000f;
        public final static int VideoView_player_AndroidMediaPlayer = 0x7f0e0010;
        public final static int VideoView_player_IjkExoMediaPlayer = 0x7f0e0011;
        public final static int VideoView_player_IjkMediaPlayer = 0x7f0e0012;
        public final static int VideoView_player_none = 0x7f0e0013;
        public final static int VideoView_render_none = 0x7f0e0014;
        public final static int VideoView_render_surface_view = 0x7f0e0015;
        public final static int VideoView_render_texture_view = 0x7f0e0016;
        public final static int a_cache = 0x7f0e0017;
        public final static int app_name = 0x7f0e0033;
        public final static int bit_rate = 0x7f0e0035;
        public final static int close = 0x7f0e003c;
        public final static int exit = 0x7f0e00c5;
        public final static int fps = 0x7f0e00c9;
        public final static int ijkplayer_dummy = 0x7f0e00cd;
        public final static int load_cost = 0x7f0e00cf;
        public final static int media_information = 0x7f0e00d2;
        public final static int mi__selected_audio_track = 0x7f0e00d3;
        public final static int mi__selected_subtitle_track = 0x7f0e00d4;
        public final static int mi__selected_video_track = 0x7f0e00d5;
        public final static int mi_bit_rate = 0x7f0e00d6;
        public final static int mi_channels = 0x7f0e00d7;
        public final static int mi_codec = 0x7f0e00d8;
        public final static int mi_frame_rate = 0x7f0e00d9;
        public final static int mi_language = 0x7f0e00da;
        public final static int mi_length = 0x7f0e00db;
        public final static int mi_media = 0x7f0e00dc;
        public final static int mi_pixel_format = 0x7f0e00dd;
        public final static int mi_player = 0x7f0e00de;
        public final static int mi_profile_level = 0x7f0e00df;
        public final static int mi_resolution = 0x7f0e00e0;
        public final static int mi_sample_rate = 0x7f0e00e1;
        public final static int mi_stream_fmt1 = 0x7f0e00e2;
        public final static int mi_type = 0x7f0e00e3;
        public final static int recent = 0x7f0e010e;
        public final static int sample = 0x7f0e0110;
        public final static int seek_cost = 0x7f0e0113;
        public final static int seek_load_cost = 0x7f0e0114;
        public final static int settings = 0x7f0e0115;
        public final static int show_info = 0x7f0e0116;
        public final static int tcp_speed = 0x7f0e013a;
        public final static int toggle_player = 0x7f0e013c;
        public final static int toggle_ratio = 0x7f0e013d;
        public final static int toggle_render = 0x7f0e013e;
        public final static int tracks = 0x7f0e013f;
        public final static int v_cache = 0x7f0e0140;
        public final static int vdec = 0x7f0e0141;

        private string() {}
    }
}
