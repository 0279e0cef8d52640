/*
 * Demo screen for WaveView. onCreate applies a 5000 duration, fill style, speed 500, white colour
 * and an accelerate-decelerate curve, then starts the animation straight away. The start button
 * applies the same settings again before restarting. The stop button posts the stop call onto the
 * view's own message queue with a 10 ms delay.
 */
package com.valtavo.code.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.widget.WaveView;

public class WaveViewActivity extends AppCompatActivity {

    private WaveView waveView;
    private Button startButton;
    private Button stopButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wave_view);

        waveView = findViewById(R.id.wave_view);
        startButton = findViewById(R.id.btn_start);
        stopButton = findViewById(R.id.btn_stop);

        waveView.setDuration(5000);
        waveView.setStyle(Paint.Style.FILL);
        waveView.setSpeed(500);
        waveView.setColor(getResources().getColor(R.color.white));
        waveView.setInterpolator(new AccelerateDecelerateInterpolator());
        waveView.start();

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAnimation();
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAnimation();
            }
        });
    }

    /**
     * Applies every setting again, so a restart behaves exactly like the first run in onCreate.
     */
    private void startAnimation() {
        waveView.setDuration(5000);
        waveView.setStyle(Paint.Style.FILL);
        waveView.setSpeed(500);
        waveView.setColor(getResources().getColor(R.color.white));
        waveView.setInterpolator(new AccelerateDecelerateInterpolator());
        waveView.start();
    }

    private void stopAnimation() {
        // Posting to the view runs stop on the UI thread after 10 ms, behind any work already
        // queued for the view.
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                waveView.stop();
            }
        }, 10);
    }
}
