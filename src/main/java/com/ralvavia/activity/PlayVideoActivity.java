/*
 * Plays the video whose path arrives in the "VIDEO_PATH" extra, with a MediaController for
 * playback controls. When playback completes it sets result code 2 and closes, so a caller that
 * started it for a result can tell the video ran to its end.
 */
package com.ralvavia.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralvavia.lordenia.R;

public class PlayVideoActivity extends Activity {
	
	protected static final int RESULT_CODE = 2;
	private VideoView vView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playvideo_activity_xml);
		String video_path = getIntent().getStringExtra("VIDEO_PATH");
        System.out.println(video_path);
		vView = (VideoView)findViewById(R.id.video);
        
		MediaController mController = new MediaController(this);
		vView.setVideoPath(video_path);
		vView.setMediaController(mController);
		mController.setMediaPlayer(vView);
		vView.requestFocus();
		vView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Only completion sets this code; leaving early by back sets none.
				setResult(RESULT_CODE);
				finish();
			}
		});
	}
}
