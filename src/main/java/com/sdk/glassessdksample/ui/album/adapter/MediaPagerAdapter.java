/*
 * Shows a list of media items as swipeable pages, one holder per page, displaying an image, a
 * video or an audio clip and driving its playback. bind first releases the holder's old players,
 * hides every view, then runs the setup for the item's type. Each holder owns its players, a
 * main-thread Handler and an updateSeekBar runnable that push progress into external controls
 * (seek bar, two time labels, play button). The host attaches those controls with
 * setExternalControls after binding, and playback is driven through togglePlayPause and seekTo. A
 * detached holder is released, and togglePlayPause rebinds it before acting; the page-change
 * listener fires from bind only when the bound position equals currentPosition.
 */
package com.sdk.glassessdksample.ui.album.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.album.PcmAudioPlayer;
import com.sdk.glassessdksample.ui.album.model.MediaItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MediaPagerAdapter extends RecyclerView.Adapter<MediaPagerAdapter.MediaViewHolder> {
    private static final String TAG = "MediaPagerAdapter";

    /**
     * Kept by reference, not copied, so later changes to the caller's list show up in getItemCount
     * and onBindViewHolder; RecyclerView must still be notified of them.
     */
    private final List<MediaItem> mediaItems;
    private OnMediaPageChangeListener pageChangeListener;
    private MediaViewHolder currentPlayingHolder = null;
    /**
     * -1 matches no adapter position, so bind never fires the page-change listener until the host
     * sets a real position.
     */
    private int currentPosition = -1;

    public void setOnMediaPageChangeListener(OnMediaPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Called from bind, on the main thread, with the item just bound to the current position.
     */
    public interface OnMediaPageChangeListener {
        void onPageChanged(int position, MediaItem mediaItem);
    }

    public MediaPagerAdapter(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_media_pager, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        // bind releases whatever this recycled holder was playing before, so reuse never carries
        // old playback into the new page.
        holder.bind(mediaItems.get(position), position);
    }

    @Override
    public void onViewDetachedFromWindow(MediaViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops playback as soon as a page scrolls off screen; the released flag makes
        // togglePlayPause rebind if the same holder comes back without a fresh bind.
        holder.release();
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    /**
     * Only stores the value; nothing is rebound, so the listener fires when that position is next
     * bound.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        private PhotoView imageView;
        private VideoView videoView;
        private ImageView videoThumbnail;
        private LinearLayout audioContainer;
        private TextView tvAudioDuration;

        /**
         * Stays null for images, videos, PCM files and any file whose prepare failed; every use
         * checks for null.
         */
        private MediaPlayer audioPlayer;

        private Handler handler;
        /**
         * Built only in the video prepared callback or in setupMediaPlayerAudio; it reposts itself
         * every 100 ms only while the player is playing, so the loop ends on its own after a pause
         * or completion.
         */
        private Runnable updateSeekBar;

        /**
         * togglePlayPause decides from this value and then flips it; completion and error
         * callbacks set it back to false so the next toggle starts playback.
         */
        private boolean isPlaying = false;
        private boolean isPcmFile = false;
        private PcmAudioPlayer pcmPlayer;

        private int mediaType;
        private String mediaPath;
        private MediaItem item;
        /**
         * Set by release: the page may be shown again without a new bind (from the view cache, or
         * when the user swipes back before it leaves), so togglePlayPause binds it again first.
         */
        private boolean released = false;
        /**
         * Milliseconds, first from file metadata, then replaced by the prepared player's value; 0
         * means unknown, and then updateExternalControlsDisplay leaves the video controls
         * untouched.
         */
        private int videoDuration = 0;

        // 外部控制 View
        private SeekBar externalSeekBar;
        private TextView externalCurrentTime;
        private TextView externalTotalTime;
        private ImageView externalPlayPauseBtn;

        public MediaViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            videoView = itemView.findViewById(R.id.videoView);
            videoThumbnail = itemView.findViewById(R.id.videoThumbnail);
            audioContainer = itemView.findViewById(R.id.audioContainer);
            tvAudioDuration = itemView.findViewById(R.id.tvAudioDuration);
            // The main looper makes the progress runnable run on the UI thread, where it may touch
            // the seek bar and labels.
            handler = new Handler(Looper.getMainLooper());
        }

        /**
         * 绑定外部控制 View（SeekBar + 时间）
         */
        public void setExternalControls(SeekBar seekBar, TextView currentTime,
                                        TextView totalTime, ImageView playPauseBtn) {
            this.externalSeekBar = seekBar;
            this.externalCurrentTime = currentTime;
            this.externalTotalTime = totalTime;
            this.externalPlayPauseBtn = playPauseBtn;

            // 延迟更新外部控件显示
            itemView.postDelayed(this::updateExternalControlsDisplay, 150);
        }

        /**
         * Chooses the duration source by type: videoDuration for video, the PCM player for PCM
         * files, the MediaPlayer for other audio; images leave the controls alone. The PCM
         * duration is a long cast to int for setMax.
         */
        private void updateExternalControlsDisplay() {
            if (mediaType == MediaItem.TYPE_VIDEO && videoDuration > 0) {
                if (externalSeekBar != null) {
                    externalSeekBar.setMax(videoDuration);
                }
                if (externalTotalTime != null) {
                    externalTotalTime.setText(formatTime(videoDuration));
                }
            } else if (mediaType == MediaItem.TYPE_AUDIO) {
                if (isPcmFile && pcmPlayer != null) {
                    long duration = pcmPlayer.getDuration();
                    if (externalSeekBar != null) {
                        externalSeekBar.setMax((int) duration);
                    }
                    if (externalTotalTime != null) {
                        externalTotalTime.setText(formatTime(duration));
                    }
                } else if (audioPlayer != null) {
                    // MediaPlayer.getDuration throws IllegalStateException in invalid player
                    // states; the error is logged and the controls keep their previous values.
                    try {
                        int duration = audioPlayer.getDuration();
                        if (externalSeekBar != null) {
                            externalSeekBar.setMax(duration);
                        }
                        if (externalTotalTime != null) {
                            externalTotalTime.setText(formatTime(duration));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "获取音频时长失败: " + e.getMessage());
                    }
                }
            }
        }

        public void bind(MediaItem item, int position) {
            // Stopping the previous item's players comes first; clearing released afterwards keeps
            // togglePlayPause from binding a second time.
            release();
            released = false;

            this.item = item;
            this.mediaType = item.getType();
            this.mediaPath = item.getPath();

            // All four views are hidden and then only the one for the type is shown, so an unknown
            // type leaves a blank page.
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            videoThumbnail.setVisibility(View.GONE);
            audioContainer.setVisibility(View.GONE);

            switch (mediaType) {
                case MediaItem.TYPE_IMAGE: // 图片
                    setupImage(item);
                    break;
                case MediaItem.TYPE_VIDEO: // 视频
                    setupVideo(item);
                    break;
                case MediaItem.TYPE_AUDIO: // 音频
                    setupAudio(item);
                    break;
            }

            // With currentPosition 3, binding positions 2 and 4 for neighbouring pages stays
            // silent and only binding 3 notifies the host.
            if (pageChangeListener != null && position == currentPosition) {
                pageChangeListener.onPageChanged(position, item);
            }
        }

        private void setupImage(MediaItem item) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext())
                    .load(item.getPath())
                    .into(imageView);
        }

        private void setupVideo(MediaItem item) {
            videoView.setVisibility(View.VISIBLE);
            // setVideoPath prepares asynchronously; duration, range and progress runnable are
            // filled in by the prepared callback below.
            videoView.setVideoPath(item.getPath());

            // Duration and the first frame are read synchronously here so the cover and total time
            // show before the video is prepared; a bad duration string raises
            // NumberFormatException, which the catch below also logs.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(item.getPath());

                String durationStr = retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (durationStr != null) {
                    videoDuration = Integer.parseInt(durationStr);
                }

                // OPTION_CLOSEST_SYNC returns the sync frame nearest to time 0, which is usually
                // cheaper to decode than an exact frame.
                Bitmap bitmap = retriever.getFrameAtTime(0,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap != null) {
                    videoThumbnail.setImageBitmap(bitmap);
                    videoThumbnail.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e(TAG, "获取视频时长/封面失败: " + e.getMessage());
            } finally {
                try {
                    // release declares IOException here; it is ignored because the duration and
                    // frame have already been read.
                    retriever.release();
                } catch (IOException ignored) {
                }
            }

            // Until this runs, updateSeekBar is null for a video, so a toggle before preparation
            // starts playback without a progress loop; the loop starts on a later toggle.
            videoView.setOnPreparedListener(mp -> {
                if (externalSeekBar != null) {
                    externalSeekBar.setMax(mp.getDuration());
                }
                if (externalTotalTime != null) {
                    externalTotalTime.setText(formatTime(mp.getDuration()));
                }
                videoDuration = mp.getDuration();

                updateSeekBar = new Runnable() {
                    @Override
                    public void run() {
                        // Once the video pauses or ends this condition fails and nothing is
                        // reposted, ending the loop.
                        if (videoView.isPlaying() && externalSeekBar != null && externalCurrentTime != null) {
                            externalSeekBar.setProgress(videoView.getCurrentPosition());
                            externalCurrentTime.setText(formatTime(videoView.getCurrentPosition()));
                            handler.postDelayed(this, 100);
                        }
                    }
                };
            });

            // Resets controls and position to the start and shows the cover again, so the page
            // looks like a fresh, unplayed video.
            videoView.setOnCompletionListener(mp -> {
                isPlaying = false;
                if (externalPlayPauseBtn != null) {
                    externalPlayPauseBtn.setImageResource(R.drawable.ic_play);
                }
                if (externalSeekBar != null) {
                    externalSeekBar.setProgress(0);
                }
                if (externalCurrentTime != null) {
                    externalCurrentTime.setText(formatTime(0));
                }
                videoView.seekTo(0);
                videoThumbnail.setVisibility(View.VISIBLE);
            });
        }

        private void setupAudio(MediaItem item) {
            audioContainer.setVisibility(View.VISIBLE);

            // Matching is case-insensitive: "CLIP.PCM" takes the PCM path, while "clip.wav" goes
            // to MediaPlayer.
            String lowerPath = item.getPath().toLowerCase();
            isPcmFile = lowerPath.endsWith(".pcm");

            if (item.getDuration() != null) {
                tvAudioDuration.setText(item.getDuration());
            }

            if (isPcmFile) {
                setupPcmAudio(item);
            } else {
                setupMediaPlayerAudio(item);
            }
        }

        private void setupPcmAudio(MediaItem item) {
            // Each callback posts its view work to itemView, so the seek bar, labels and isPlaying
            // change on the UI thread whichever thread calls it.
            pcmPlayer = new PcmAudioPlayer(item.getPath(), 16000, 1, new PcmAudioPlayer.Callback() {
                @Override
                public void onProgressUpdate(long currentPositionMs) {
                    if (externalSeekBar != null && externalCurrentTime != null) {
                        itemView.post(() -> {
                            externalSeekBar.setProgress((int) currentPositionMs);
                            externalCurrentTime.setText(formatTime(currentPositionMs));
                        });
                    }
                }

                @Override
                public void onCompletion() {
                    itemView.post(() -> {
                        // Cleared so the next togglePlayPause starts playback instead of trying to
                        // pause a finished clip.
                        isPlaying = false;
                        if (externalPlayPauseBtn != null) {
                            externalPlayPauseBtn.setImageResource(R.drawable.ic_play);
                        }
                        if (externalSeekBar != null) {
                            externalSeekBar.setProgress(0);
                        }
                        if (externalCurrentTime != null) {
                            externalCurrentTime.setText(formatTime(0));
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    itemView.post(() -> {
                        Log.e(TAG, "PCM playback error: " + error);
                        isPlaying = false;
                        if (externalPlayPauseBtn != null) {
                            externalPlayPauseBtn.setImageResource(R.drawable.ic_play);
                        }
                    });
                }
            });

            // Applied at once only when controls are already attached; otherwise
            // updateExternalControlsDisplay fills them in later.
            long duration = pcmPlayer.getDuration();
            if (externalSeekBar != null) {
                externalSeekBar.setMax((int) duration);
            }
            if (externalTotalTime != null) {
                externalTotalTime.setText(formatTime(duration));
            }
        }

        private void setupMediaPlayerAudio(MediaItem item) {
            try {
                audioPlayer = new MediaPlayer();
                audioPlayer.setDataSource(item.getPath());
                // prepare is synchronous, so getDuration is valid right after it; after an
                // IOException no player is kept.
                audioPlayer.prepare();

                if (externalSeekBar != null) {
                    externalSeekBar.setMax(audioPlayer.getDuration());
                }
                if (externalTotalTime != null) {
                    externalTotalTime.setText(formatTime(audioPlayer.getDuration()));
                }

                // Built once per bind and started or stopped by togglePlayPause through the shared
                // handler.
                updateSeekBar = new Runnable() {
                    @Override
                    public void run() {
                        if (audioPlayer != null && audioPlayer.isPlaying()
                                && externalSeekBar != null && externalCurrentTime != null) {
                            externalSeekBar.setProgress(audioPlayer.getCurrentPosition());
                            externalCurrentTime.setText(formatTime(audioPlayer.getCurrentPosition()));
                            handler.postDelayed(this, 100);
                        }
                    }
                };

                // Rewinds to 0 so the next start replays from the beginning; the null check covers
                // a player cleared by release.
                audioPlayer.setOnCompletionListener(mp -> {
                    isPlaying = false;
                    if (externalPlayPauseBtn != null) {
                        externalPlayPauseBtn.setImageResource(R.drawable.ic_play);
                    }
                    if (externalSeekBar != null) {
                        externalSeekBar.setProgress(0);
                    }
                    if (externalCurrentTime != null) {
                        externalCurrentTime.setText(formatTime(0));
                    }
                    if (audioPlayer != null) {
                        audioPlayer.seekTo(0);
                    }
                });

            } catch (IOException e) {
                Log.e(TAG, "音频播放器初始化失败", e);
                // Freed here so a player that failed to prepare is never left open.
                audioPlayer.release();
                audioPlayer = null;
            }
        }

        /**
         * Acts on the current isPlaying, then flips it at the end. Example: a paused MediaPlayer
         * clip starts, the icon becomes pause, progress updates begin after 100 ms, and isPlaying
         * becomes true.
         */
        public void togglePlayPause() {
            if (released) {
                // Rebinding creates new players for the same item; the position only matters for
                // the page-change listener check inside bind.
                bind(item, getBindingAdapterPosition());
            }
            if (mediaType == MediaItem.TYPE_VIDEO) {
                if (isPlaying) {
                    videoView.pause();
                    if (externalPlayPauseBtn != null) {
                        externalPlayPauseBtn.setImageResource(R.drawable.ic_play);
                    }
                    if (handler != null && updateSeekBar != null) {
                        handler.removeCallbacks(updateSeekBar);
                    }
                } else {
                    // Hiding the cover reveals the video surface underneath it.
                    videoThumbnail.setVisibility(View.GONE);
                    videoView.start();
                    if (externalPlayPauseBtn != null) {
                        externalPlayPauseBtn.setImageResource(android.R.drawable.ic_media_pause);
                    }
                    if (handler != null && updateSeekBar != null) {
                        handler.postDelayed(updateSeekBar, 100);
                    }
                }
            } else if (mediaType == MediaItem.TYPE_AUDIO) {
                if (isPcmFile && pcmPlayer != null) {
                    if (isPlaying) {
                        pcmPlayer.pause();
                        if (externalPlayPauseBtn != null) {
                            externalPlayPauseBtn.setImageResource(R.drawable.ic_play);
                        }
                    } else {
                        // A finished PCM clip is rewound first: with a 5000 ms clip whose position
                        // reached 5000, playback restarts from 0.
                        if (pcmPlayer.getCurrentPosition() >= pcmPlayer.getDuration()) {
                            pcmPlayer.seekTo(0);
                        }
                        pcmPlayer.play();
                        pcmPlayer.resume();
                        if (externalPlayPauseBtn != null) {
                            externalPlayPauseBtn.setImageResource(android.R.drawable.ic_media_pause);
                        }
                    }
                } else if (audioPlayer != null) {
                    if (isPlaying) {
                        audioPlayer.pause();
                        if (externalPlayPauseBtn != null) {
                            externalPlayPauseBtn.setImageResource(R.drawable.ic_play);
                        }
                        if (handler != null && updateSeekBar != null) {
                            handler.removeCallbacks(updateSeekBar);
                        }
                    } else {
                        audioPlayer.start();
                        if (externalPlayPauseBtn != null) {
                            externalPlayPauseBtn.setImageResource(android.R.drawable.ic_media_pause);
                        }
                        if (handler != null && updateSeekBar != null) {
                            handler.postDelayed(updateSeekBar, 100);
                        }
                    }
                }
            }
            // Flipped once for all branches, after the player call, so the flag records the state
            // just requested.
            isPlaying = !isPlaying;
        }

        /**
         * Time is in milliseconds; only the player moves, and the seek bar catches up on the next
         * progress tick. Images are ignored.
         */
        public void seekTo(int time) {
            if (mediaType == MediaItem.TYPE_VIDEO) {
                videoView.seekTo(time);
            } else if (mediaType == MediaItem.TYPE_AUDIO) {
                if (isPcmFile && pcmPlayer != null) {
                    pcmPlayer.seekTo(time);
                } else if (audioPlayer != null) {
                    audioPlayer.seekTo(time);
                }
            }
        }

        /**
         * The progress loop is removed before the players stop, so no runnable reads a player
         * being torn down. The holder remains usable: bind, or togglePlayPause through the
         * released flag, creates new players.
         */
        public void release() {
            isPlaying = false;
            released = true;
            videoDuration = 0;

            if (handler != null && updateSeekBar != null) {
                handler.removeCallbacks(updateSeekBar);
            }

            if (videoView != null) {
                videoView.stopPlayback();
            }
            if (audioPlayer != null) {
                audioPlayer.stop();
                audioPlayer.release();
                audioPlayer = null;
            }
            if (pcmPlayer != null) {
                pcmPlayer.stop();
                pcmPlayer = null;
            }
        }

        public int getMediaType() {
            return mediaType;
        }

        public String getMediaPath() {
            return mediaPath;
        }

        /**
         * Truncates to whole seconds and does not roll minutes into hours: 3,725,000 ms gives 3725
         * s, that is 62 min 5 s, shown as "62:05", and 999 ms shows "00:00".
         */
        private String formatTime(long millis) {
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }
}
