package com.caldedex.mobile.alertaLead;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXMediaController;

import java.io.IOException;

/**
 * Plays a call recording of the prospect detail (AdapterAlertaLead). The "url" extra is the
 * recording's path as the AlertamientoBDCAudios row gives it; like the other recordings of the
 * app it is appended to the base URL.
 */
public class CaldedexMobileReproductor extends GlobalActivity implements MediaController.MediaPlayerControl {

    private MediaPlayer mp;
    private CALDEDEXMediaController mediaController;
    private final Handler handler = new Handler();
    private TextView tvEstado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("Grabación", R.layout.activity_caldedex_mobile_reproductor);
        tvEstado = (TextView) findViewById(R.id.tvEstadoReproductor);
        mediaController = new CALDEDEXMediaController(this);
        reproducir(CALDEDEXConstants.getInstance().getUrlBase() + getIntent().getStringExtra("url"));
    }

    private void reproducir(String url) {
        mp = new MediaPlayer();
        try {
            initProgressDialog("Cargando grabación, espere un momento...");
            mp.setDataSource(url);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    dismissProgressDialog();
                    tvEstado.setText("Reproduciendo grabación...");
                    mediaController.setMediaPlayer(CaldedexMobileReproductor.this);
                    mediaController.setAnchorView(findViewById(R.id.principal));
                    // As in the call screen, playback and the controller start after onPrepared
                    // returns; show(0) keeps the controller visible.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mediaController.setEnabled(true);
                            mp.start();
                            mediaController.show(0);
                        }
                    });
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    tvEstado.setText("Grabación terminada");
                    mediaController.hidecontroller();
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    dismissProgressDialog();
                    tvEstado.setText("Error cargando grabación");
                    Toast.makeText(CaldedexMobileReproductor.this, "Error cargando grabación", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            dismissProgressDialog();
            tvEstado.setText("Error cargando grabación");
            Toast.makeText(this, "Error cargando grabación", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlaying() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        mediaController.hidecontroller();
    }

    @Override
    protected void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        stopPlaying();
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    //********************************************************** Metodos de MediaController**********************************
    @Override
    public void start() {
        mp.start();
    }

    @Override
    public void pause() {
        mp.pause();
    }

    @Override
    public int getDuration() {
        return mp.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        mp.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return mp != null && mp.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
