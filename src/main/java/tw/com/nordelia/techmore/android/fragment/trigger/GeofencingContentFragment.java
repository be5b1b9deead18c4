/*
 * Shows the detail screen for one pushed point, a NavAreaModel.PointDetail passed in the intent: a
 * video cover or an image pager, a title line, a description, link buttons and, when the point has
 * audio, a local audio player. onCreate fills the views and marks the matching NotificationLog row
 * as checked. Audio needs the external storage permission, so its setup runs either in onCreate or
 * in onRequestPermissionsResult once the permission is granted. Audio is cached under audioPath; a
 * missing or empty file is fetched by VoiceAsync, whose onPostExecute calls initVoice to build
 * mediaPlayer and its controls. The mediacontorl runnable, the mediabarchange listener and the
 * play button share mediaPlayer and keep the bar, the clock and playback in whole seconds; onStop
 * pauses playback and cancels the download, and onDestroy releases the player.
 */
package tw.com.nordelia.techmore.android.fragment.trigger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.youtube.player.YouTubeIntents;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tw.com.nordelia.techmore.android.R;
import tw.com.nordelia.techmore.android.adapter.ImageViewPagerAdapter;
import tw.com.nordelia.techmore.android.base.BaseActivity;
import tw.com.nordelia.techmore.android.model.NavAreaModel;
import tw.com.nordelia.techmore.android.util.UtilsKt;

public class GeofencingContentFragment extends BaseActivity {

    TextView  title, description, scenic_name;

    NavAreaModel.PointDetail model;

    ViewPager imgPager;
    CirclePageIndicator indicator;

    //Video
    ImageView film_cover;

    //Voice
    private CheckBox playbtn;
    /**
     * Stays null until initVoice prepares the cached file, and goes back to null if that fails;
     * the runnable, the seek listener, onStop and onDestroy all test it before use.
     */
    private MediaPlayer mediaPlayer;
    private SeekBar mediabar;

    /**
     * Cache folder for downloaded audio on external storage; audioFile resolves names inside it,
     * and both setup paths create it before use.
     */
    String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/audio/";
    /**
     * Cached audio file for this point; VoiceAsync writes it and initVoice plays it, so it must be
     * assigned before either of them runs.
     */
    File voice;
    private TextView mediatimelayout;

    /**
     * Created with the activity on the main thread, so the runs of mediacontorl that it posts
     * update views on that thread.
     */
    public Handler mHandler = new Handler();

    // 宣告一個Runnable的物件
    public Runnable mediacontorl = new Runnable() {
        @Override
        public void run() {
            // Ticks once a second: it reads the position in ms and turns it into whole seconds for
            // the bar and the clock, so 65400 ms gives 65, shown as 01:05. It then posts itself
            // again and keeps doing so until removeCallbacks, which onCompletion and onDestroy
            // call.
            if(mediaPlayer != null){
                // 取得目前播放位置
                int currentPosition = mediaPlayer.getCurrentPosition()/1000;

                // 更新SeekBar
                mediabar.setProgress(currentPosition);

                mediatimelayout.setText(TimeFormat(currentPosition));
            }
            mHandler.postDelayed(this, 1000);
        }
    };


    /**
     * Turns a drag on the bar into a seek. Bar units are seconds, so progress 30 seeks to 30000
     * ms; changes made by setProgress in mediacontorl have fromUser false and are ignored, so the
     * timer never seeks.
     */
    private SeekBar.OnSeekBarChangeListener mediabarchange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 當Progress改變後要做的事...
            if (mediaPlayer != null && fromUser) {
                mediaPlayer.seekTo(progress * 1000);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };



    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancel(true) keeps onPostExecute of VoiceAsync from running, so no player is built after
        // the screen has stopped.
        if(voiceAsync != null){
            voiceAsync.cancel(true);
        }
        // The player is only paused, not released, so playback can go on later; the button icon is
        // set back to play.
        if(mediaPlayer != null){
            mediaPlayer.pause();
            playbtn.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
        }
    }


    /**
     * Must run after setActivityContentView has set the layout, because findViewById looks these
     * views up in it.
     */
    public void initView(){
        scenic_name = findViewById(R.id.nav_point_content_scenic_name);
        title = findViewById(R.id.nav_point_content_title);
        description = findViewById(R.id.nav_point_content_description);

        imgPager = findViewById(R.id.content_image_page);
        indicator = findViewById(R.id.circlePageIndicator);
        film_cover = findViewById(R.id.content_film);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar and the content layout come first because initView and every findViewById
        // below look up views in them.
        initToolBar(R.layout.toolbar_style_default, null, "推播訊息");
        setActivityContentView(R.layout.nav_point_content);



        // Opens the database that the NotificationLog update below writes through getDatabase().
        initDatabase();

        initView();

        model = (NavAreaModel.PointDetail) getIntent().getSerializableExtra("model");

        // When the intent carries a notification title, it is sent as an event parameter through
        // UtilsKt.sendFireBaseTracker.
        if(getIntent().getStringExtra("notificationTitle") != null) {
            //FireBase
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("title", getIntent().getStringExtra("notificationTitle"));
            UtilsKt.sendFireBaseTracker("觀看推播訊息", param);
        }

        if(model == null){
            finish();
            Toast.makeText(getApplicationContext(), "無任何資料",Toast.LENGTH_SHORT).show();
        }else {

            // Marks the log entry as checked: data_id must match the LogID extra (0 when absent)
            // and type is matched with LIKE against the type extra, both passed as bound
            // arguments.
            getDatabase().execSQL("Update NotificationLog set isCheck = 1 where data_id = ? AND type like ? ", new Object[]{getIntent().getIntExtra("LogID", 0), getIntent().getStringExtra("type")});

            ArrayList<String> imgs = model.getImages();

            //Film
            if(model.getTemplate_id() == 2) {
                // Template 2 shows a video: its layout becomes visible, a tap plays
                // model.getFilm() through a YouTube intent, and the cover is that video's
                // thumbnail, built from the same id. Otherwise the image pager is shown only when
                // there are images, and hidden when the list is empty.
                FrameLayout frameLayout = findViewById(R.id.content_film_layout);
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(GeofencingContentFragment.this, model.getFilm(), true, false);
                        startActivity(intent);
                    }
                });
                String url = String.format("http://i.ytimg.com/vi/%s/0.jpg", model.getFilm());
                Picasso.get().load(url).placeholder(R.drawable.not_found_content).into(film_cover);
            } else if (imgs.size() != 0) {
                FrameLayout frameLayout = findViewById(R.id.content_img_layout);
                frameLayout.setVisibility(View.VISIBLE);
                imgPager.setId(R.id.pager);
                ImageViewPagerAdapter mAdapter = new ImageViewPagerAdapter(this, imgs);
                imgPager.setAdapter(mAdapter);
                // The indicator reads its page count from the pager, so it is attached after
                // setAdapter.
                indicator.setViewPager(imgPager);
                indicator.setSnap(true);
                imgPager.setCurrentItem(0);
            }else{
                FrameLayout frameLayout = findViewById(R.id.content_img_layout);
                frameLayout.setVisibility(View.GONE);
            }
            // The local title shadows the field, hence this.title below. With groupName A and
            // scenicName B the line reads A-B; without groupName the line is hidden.
            String title = getIntent().getStringExtra("groupName");
            String scenicName = getIntent().getStringExtra("scenicName");

            if(getIntent().getStringExtra("groupName") != null){
                scenic_name.setText(String.format("%s-%s", title,scenicName));
            }else{
                scenic_name.setVisibility(View.GONE);
            }

            this.title.setText(model.getName());
            description.setText(model.getDescription());

            //加入Links
            LinearLayout link_layout = findViewById(R.id.nav_point_content_link_layout);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Adds one button per link, each inflated from its own layout and added in list order;
            // a tap opens that link's URL through UtilsKt.openBrowser. An empty list adds nothing.
            for(final NavAreaModel.LinkModel linkItem : model.getLinks()){
                View result = inflater.inflate(R.layout.nav_point_content_link, null, false);
                Button btn = result.findViewById(R.id.nav_point_content_link);
                btn.setText(linkItem.getTitle());
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UtilsKt.openBrowser(GeofencingContentFragment.this, linkItem.getUrl());
                    }
                });
                link_layout.addView(result);
            }

            // Audio is set up only when the audio string is longer than one character. Without the
            // storage permission, a request with code 1 is made and setup resumes in
            // onRequestPermissionsResult; with it, setup runs here.
            if(model.getAudio().length()> 1) {
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},1);
                }else{

                    File dir = new File(audioPath);
                    if(!dir.exists()) {
                        dir.mkdir();
                    }

                    // The file name is the audio URL with a fixed prefix removed; audioFile
                    // returns null when that name resolves outside audioPath, and then no audio is
                    // set up.
                    voice = audioFile(model.getAudio().replace("https://www.travel.taipei/audio/",""));
                    if(voice == null) {
                        return;
                    }

                    // A missing file, or an empty one left by a failed download, is fetched again;
                    // a non-empty file is played straight from the cache.
                    if(!voice.exists()) {
                        voiceAsync = new VoiceAsync();
                        voiceAsync.execute("");
                    }else{
                        if(voice.length() == 0){
                            voiceAsync = new VoiceAsync();
                            voiceAsync.execute("");
                        }else {
                            initVoice();
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy(){
        // Removing mediacontorl before release keeps a later tick from reading a released player.
        super.onDestroy();
        if(mediaPlayer != null){
            mHandler.removeCallbacks(mediacontorl);
            mediaPlayer.release();
        }
    }

    /**
     * Formats whole seconds as two-digit minutes and seconds: 125 gives 02:05. Minutes are not
     * capped, so 6000 gives 100:00.
     */
    public String TimeFormat(int seconds) {
        return  String.format("%02d:%02d", seconds/60, seconds%60);
    }

    /**
     * Keeps the cache inside audioPath: both paths are made canonical, and the file's path must
     * start with the folder's path plus a separator, which stops a sibling folder whose name
     * begins the same way from passing. A name like a.mp3 passes; one whose .. parts lead out of
     * the folder, or a getCanonicalPath failure, gives null.
     */
    private File audioFile(String name) {
        File file = new File(audioPath, name);
        try {
            String basePath = new File(audioPath).getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the player for the local file in voice and shows the audio controls, or hides them
     * when the file can't be played. It is called only once voice exists on disk, either right
     * away or after VoiceAsync downloads it.
     */
    void initVoice(){

        LinearLayout layout = findViewById(R.id.content_voice_layout);
        layout.setVisibility(View.VISIBLE);
        mediaPlayer = new MediaPlayer();
        try {
            System.out.println(voice.getAbsolutePath());
            mediaPlayer.setDataSource(voice.getAbsolutePath());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // A file that can't be played leaves no player and no controls to call it.
            mediaPlayer.release();
            mediaPlayer = null;
            layout.setVisibility(View.GONE);
            return;
        }

        mediabar = findViewById(R.id.mediabar);
        // On KitKat only, the bar's progress drawable is tinted with colorPrimary using SRC_IN.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            mediabar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
        }
        mediatimelayout = findViewById(R.id.timelayout);
        mediatimelayout.setText(TimeFormat(0));

        playbtn = findViewById(R.id.mediabtn);

        playbtn.setEnabled(false);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                playbtn.setEnabled(true);
                // Bar units are whole seconds to match mediacontorl and the seek listener: a
                // duration of 185400 ms gives a max of 185.
                mediabar.setMax(mediaPlayer.getDuration() / 1000);
                mediabar.setOnSeekBarChangeListener(mediabarchange);
            }

        });

        // At the end of playback the button is unchecked and shows play, the bar returns to 0 and
        // the once-a-second ticking stops.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playbtn.setChecked(false);
                playbtn.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
                mediabar.setProgress(0);
                mHandler.removeCallbacks(mediacontorl);
            }
        });


        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so checked means start:
                // playback begins, and mediacontorl updates at once and then every second.
                if (playbtn.isChecked()) {
                    mediaPlayer.start();
                    mediacontorl.run();
                    playbtn.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.ic_media_pause));
                } else {
                    mediaPlayer.pause();
                    playbtn.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
                }
            }
        });
    }

    /**
     * The latest download task, kept so onStop can cancel it.
     */
    VoiceAsync voiceAsync;
    /**
     * Downloads model.getAudio() into voice on a background thread. onPostExecute runs initVoice
     * on the UI thread only after a whole download; a caught exception is only printed.
     */
    class VoiceAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response;
            HttpGet request = new HttpGet();

            try {

                // Write the download to the same file initVoice() plays
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(voice));

                // The request uses the full audio URL, not the trimmed name used for the file.
                request.setURI(new URI(model.getAudio()));
                response = httpclient.execute(request);
                // An error page is not saved: the file stays empty, so the next visit fetches it again.
                if (response.getStatusLine().getStatusCode() != 200) {
                    bos.close();
                    return null;
                }
                HttpEntity entity = response.getEntity();
                // The whole body is streamed into the file; returning the file name is the
                // non-null result that onPostExecute checks for.
                entity.writeTo(bos);
                bos.flush();
                bos.close();
                return voice.getName();
            }catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res){
            super.onPostExecute(res);
            if (res != null) {
                initVoice();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes on only for request code 1 when the first result, the write permission, is granted;
        // then it repeats the audio setup from onCreate.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if(model.getAudio().length()> 1) {

                File dir = new File(audioPath);
                if(!dir.exists()) {
                    dir.mkdir();
                }

                voice = audioFile(model.getAudio().replace("https://www.travel.taipei/audio/",""));
                if(voice == null) {
                    return;
                }

                if(!voice.exists()) {
                    voiceAsync = new VoiceAsync();
                    voiceAsync.execute("");
                }else{
                    if(voice.length() == 0){
                        voiceAsync = new VoiceAsync();
                        voiceAsync.execute("");
                    }else {
                        initVoice();
                    }
                }
            }

        }
    }
}
