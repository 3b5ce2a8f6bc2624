/*
 * Shows the saved meeting tasks as a list that is reloaded from a shared task manager on a
 * background thread each time the screen resumes, then rebuilt on the UI thread, which also
 * switches between the list and an empty placeholder. Tapping an item opens playback with its id,
 * audio path, title and formatted creation date and time. Long-pressing enters a multi-select mode
 * that swaps the select-file button and operation panel for select-all and delete. The
 * multi-select flag is shared by the back key, the back button, the adapter and every reload.
 * Rename and delete run asynchronously in the manager and reload the list when they finish.
 */
package com.sdk.glassessdksample.ui.meeting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.card.MaterialCardView;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.databinding.ActivityMeetingBinding;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.ui.meeting.data.MeetingTaskManager;
import com.sdk.glassessdksample.ui.meeting.viewadapter.MeetingTaskAdapter;
import com.sdk.glassessdksample.ui.meeting.viewadapter.MeetingTaskListViewData;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class MeetingActivity extends BaseActivity {

    private static final String TAG = "MeetingActivity";

    private ImageView btnBack;
    private ImageView btnSelectFile;
    private MaterialCardView buttonRecord;

    private ActivityMeetingBinding binding;
    private MeetingTaskAdapter meetingTaskAdapter;

    /**
     * While true, rows are selectable, and both the back key and the back button leave this mode
     * instead of closing the screen.
     */
    private boolean inMultiSelectMode = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: keyCode = " + keyCode);
        // Only back in multi-select mode is consumed here; every other key, and back outside the
        // mode, goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (inMultiSelectMode) {
                    setInMultiSelectMode(false);
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMeetingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initViews();
        setupClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateRecyclerViewAsync();
    }

    /**
     * As a field initializer this runs before onCreate, so the shared instance is ready when
     * onResume first reloads.
     */
    private MeetingTaskManager meetingTaskManager = MeetingTaskManager.Companion.getInstance();

    private List<MeetingTaskListViewData> getMeetingTaskDataList() {
        return meetingTaskManager.getMeetingTaskListViewData();
    }

    /**
     * The fetch runs off the main thread, and view changes are posted back with runOnUiThread.
     * Rename and delete also refresh the screen through this method.
     */
    private void updateRecyclerViewAsync() {
        new Thread(() -> {
            final var data = getMeetingTaskDataList();
            runOnUiThread(() -> {
                setRecyclerViewVisibility(!data.isEmpty());
                setupRecyclerView(data);
            });
        }).start();
    }

    private void setRecyclerViewVisibility(boolean visible) {
        if (visible) {
            binding.emptyPlaceHolder.setVisibility(View.GONE);
            binding.contents.setVisibility(View.VISIBLE);
        } else {
            binding.contents.setVisibility(View.GONE);
            binding.emptyPlaceHolder.setVisibility(View.VISIBLE);
        }
    }


    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        btnSelectFile = findViewById(R.id.btnSelectFile);
        buttonRecord = findViewById(R.id.buttonRecord);
    }

    /**
     * Depends on meetingTaskAdapter, which is assigned only in setupRecyclerView.
     * notifyDataSetChanged rebinds every row so that each one redraws for the new mode.
     */
    private void setInMultiSelectMode(boolean inMultiSelectMode) {
        this.inMultiSelectMode = inMultiSelectMode;
        meetingTaskAdapter.setInMultiSelectMode(inMultiSelectMode);
        meetingTaskAdapter.notifyDataSetChanged();
        if (inMultiSelectMode) {
            binding.btnSelectFile.setVisibility(View.GONE);
            binding.operationPanel.setVisibility(View.GONE);
            binding.btnDelete.setVisibility(View.VISIBLE);
            binding.btnSelectAll.setVisibility(View.VISIBLE);
        } else {
            binding.btnSelectFile.setVisibility(View.VISIBLE);
            binding.operationPanel.setVisibility(View.VISIBLE);
            binding.btnDelete.setVisibility(View.GONE);
            binding.btnSelectAll.setVisibility(View.GONE);
        }
    }

    /**
     * Each reload installs a new layout manager and a new adapter rather than updating the old
     * ones, so all item listeners are attached again every time.
     */
    private void setupRecyclerView(List<MeetingTaskListViewData> meetingTaskListViewDataList) {

        binding.rvMeetingTask.setLayoutManager(new LinearLayoutManager(this));
        meetingTaskAdapter = new MeetingTaskAdapter();
        // A reload while in multi-select mode (on return to the screen) keeps the mode.
        meetingTaskAdapter.setInMultiSelectMode(inMultiSelectMode);

        binding.rvMeetingTask.setAdapter(meetingTaskAdapter);

        meetingTaskAdapter.updateMeetingTasks(meetingTaskListViewDataList);

        meetingTaskAdapter.setOnItemClickListener(it -> {
            Log.d(TAG, "点击了" + it.getTitle());
            Intent intent = new Intent(this, PlaybackActivity.class);
            intent.putExtra("id", it.getId());
            intent.putExtra("audioFilePath", it.getAudioPath());
            intent.putExtra("audioFileName", it.getTitle());
            // Zero-padded fields: year 7, month 3, day 9 give "0007/03/09"; on the next line hour
            // 9, minute 5, second 4 give "09:05:04".
            intent.putExtra("audioRecordDate", String.format("%04d/%02d/%02d", it.getCreateTime().getYear(), it.getCreateTime().getMonthValue(), it.getCreateTime().getDayOfMonth()));
            intent.putExtra("audioRecordTime", String.format("%02d:%02d:%02d", it.getCreateTime().getHour(), it.getCreateTime().getMinute(), it.getCreateTime().getSecond()));
            startActivity(intent);
            // The adapter's listeners are Kotlin function types, so each Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });

        meetingTaskAdapter.setOnItemLongClickListener(it -> {
            // A long press only enters the mode and never leaves it; leaving is done with back or
            // after a delete.
            if (!inMultiSelectMode) {
                setInMultiSelectMode(true);
            }
            return Unit.INSTANCE;
        });

        meetingTaskAdapter.setOnRenameButtonClickListener(it -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(R.layout.item_rename_file_card);
            final var dialog = builder.create();

            // The dialog's views are looked up only after show(), which creates its content.
            dialog.show();
            EditText etFileName = dialog.findViewById(R.id.etFileName);
            etFileName.setText(it.getTitle());

            View confirmButton = dialog.findViewById(R.id.btnConfirm);
            confirmButton.setOnClickListener(view -> {
                // The text is read when confirm is pressed and passed on unchanged. The reload
                // runs in the manager's completion callback, so it sees the new title.
                String name = ((EditText) dialog.findViewById(R.id.etFileName)).getText().toString();
                meetingTaskManager.retitleAsync(it.getId(), name, () -> {
                    updateRecyclerViewAsync();
                    return Unit.INSTANCE;
                });
                dialog.dismiss();
            });

            View cancelButton = dialog.findViewById(R.id.btnCancel);
            cancelButton.setOnClickListener(view -> {
                dialog.dismiss();
            });
            return Unit.INSTANCE;
        });
    }

    private void setupClickListeners() {
        // Mirrors the back key: it first leaves multi-select mode, and finishes only when the mode
        // is already off.
        btnBack.setOnClickListener(v -> {
            if (inMultiSelectMode) {
                setInMultiSelectMode(false);
            } else {
                finish();
            }
        });
        // No result is expected back, because onResume reloads the list on return.
        btnSelectFile.setOnClickListener(v -> {
            Intent intent = new Intent(this, RecordedFilesActivity.class);
            startActivity(intent);
        });

        buttonRecord.setOnClickListener(v -> {
            Intent intent = new Intent(this, RecordActivity.class);
            startActivity(intent);
        });

        // Select-all is handled entirely by the adapter's own selection state.
        binding.btnSelectAll.setOnClickListener(v -> meetingTaskAdapter.selectAll());
        binding.btnDelete.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(R.layout.item_delete_card);
            final var dialog = builder.create();

            dialog.show();

            View confirmButton = dialog.findViewById(R.id.confirm);
            confirmButton.setOnClickListener(view -> {
                // All deletions start together, and this thread waits up to 10 seconds on a latch
                // that each completion counts down once. With nothing selected, the latch starts
                // at zero and await returns at once. After a timeout the list is still reloaded.
                new Thread(() -> {
                    List<MeetingTaskListViewData> selectedTasks = meetingTaskAdapter.getSelectedMeetingTasks();
                    final var countDownLatch = new CountDownLatch(selectedTasks.size());
                    selectedTasks.forEach(it -> meetingTaskManager.deleteAsync(it, () -> {
                        countDownLatch.countDown();
                        return Unit.INSTANCE;
                    }));
                    try {
                        if (!countDownLatch.await(10, TimeUnit.SECONDS)) {
                            Log.w(TAG, "删除超时");
                        }
                    } catch (InterruptedException e) {
                        // An interrupt becomes an unchecked exception on this worker thread, so
                        // the reload below is skipped.
                        throw new RuntimeException(e);
                    }
                    updateRecyclerViewAsync();
                }).start();
                // The dialog closes and the mode ends right away, without waiting for the
                // deletions to finish.
                dialog.dismiss();
                setInMultiSelectMode(false);
            });

            View cancelButton = dialog.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(view -> dialog.dismiss());

        });
    }
}
