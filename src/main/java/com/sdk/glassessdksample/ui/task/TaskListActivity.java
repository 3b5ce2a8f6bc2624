/*
 * Shows the user's tasks in a pull-to-refresh list. On create it applies the saved language, wires
 * the views and fetches tasks. loadTasks serves both the first load and every swipe refresh: it
 * parses the JSON reply into TaskItem objects, using the helpers below to classify the input file,
 * localize the status and format the time. It then refills taskList, the same list object the
 * adapter holds, and every reply path ends by turning the refresh spinner off.
 */
package com.sdk.glassessdksample.ui.task;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;
import com.sdk.glassessdksample.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务列表页面
 * 展示用户的任务列表
 */
public class TaskListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TaskListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<TaskItem> taskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);

        // 应用语言设置
        applyLanguageSetting();

        initViews();
        setupRecyclerView();
        loadTasks();
    }

    /**
     * 应用语言设置
     */
    private void applyLanguageSetting() {
        SharedPreferences sharedPreferences = getSharedPreferences("language_pref", MODE_PRIVATE);
        // "zh" is the fallback when no language has been chosen; formatTime reads the same
        // preference key to decide its time shift.
        String languageCode = sharedPreferences.getString("selected_language", "zh");

        Log.d("TAG", "TaskListActivityupdateBaseContextLocale - languageCode: " + languageCode);

        Locale locale = new Locale(languageCode);
        // Also changes the process-wide default locale, which later locale-sensitive calls without
        // an explicit locale use, such as toUpperCase and SimpleDateFormat.
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(locale);

        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // 设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(this::loadTasks);

        // 返回按钮
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }

    private void setupRecyclerView() {
        taskList = new ArrayList<>();
        // The adapter keeps this exact list object, and loadTasks refills it in place with clear
        // and addAll, so this reference must not be replaced.
        adapter = new TaskListAdapter(taskList);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void loadTasks() {
        swipeRefreshLayout.setRefreshing(true);

        // 调用接口获取任务列表
        HttpUtil.get("/tasks/list?page=1&page_size=50", new HttpUtil.HttpResponseCallback() {
            @Override
            public void onSuccess(String responseData) {
                try {
                    //解析json responseData
                    Log.d("HttpUtil", "taskslistresponse: " + responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    int code = jsonObject.getInt("code");

                    if (code == 0) { // 成功状态码
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray itemsArray = dataObject.getJSONArray("items");

                        // Items are collected here first, so an exception partway through parsing
                        // leaves the displayed list untouched.
                        List<TaskItem> fetchedTasks = new ArrayList<>();

                        for (int i = 0; i < itemsArray.length(); i++) {
                            JSONObject item = itemsArray.getJSONObject(i);

                            // 根据input_file_url判断文件类型
                            String inputFileUrl = item.isNull("input_file_url") ? "" : item.optString("input_file_url", "");
                            String fileType = getFileTypeFromUrl(inputFileUrl);
                            String status = mapStatus(item.optString("status", ""));
                            String createdAt = formatTime(item.isNull("created_at") ? "" : item.optString("created_at", ""));

                            // optInt gives 0 when the id is missing or not numeric, so such a task
                            // gets the id "0".
                            TaskItem taskItem = new TaskItem(
                                    fileType,
                                    createdAt,
                                    status,
                                    String.valueOf(item.optInt("id", 0)),
                                    inputFileUrl,
                                    item.isNull("result_file_url") ? "" : item.optString("result_file_url", "")
                            );

                            fetchedTasks.add(taskItem);
                        }

                        // The list swap and adapter notification go through runOnUiThread, so they
                        // run on the main thread whichever thread HttpUtil calls back on.
                        runOnUiThread(() -> {
                            taskList.clear();
                            taskList.addAll(fetchedTasks);
                            adapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                        });

                    } else {
                        // 处理错误
                        runOnUiThread(() -> {
                            Toast.makeText(TaskListActivity.this, R.string.get_task_list_failed, Toast.LENGTH_SHORT).show();
                            swipeRefreshLayout.setRefreshing(false);
                        });
                    }

                } catch (Exception e) {
                    runOnUiThread(() -> {
                        Toast.makeText(TaskListActivity.this, getString(R.string.parse_data_failed, e.getMessage()), Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    });
                }
            }

            @Override
            public void onError(Exception error) {
                runOnUiThread(() -> {
                    Toast.makeText(TaskListActivity.this, getString(R.string.load_task_failed, error.getMessage()), Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                });
            }
        });
    }

    /**
     * 根据URL判断文件类型
     */
    private String getFileTypeFromUrl(String url) {
        // Matching is by suffix on the whole lowercased URL, so "a.mp3?x=1" ends in "=1" and comes
        // out "unknown".
        if (url == null || url.isEmpty()) {
            return "unknown";
        }

        String lowerUrl = url.toLowerCase();

        if (lowerUrl.endsWith(".mp3") || lowerUrl.endsWith(".wav") || lowerUrl.endsWith(".m4a") || lowerUrl.endsWith(".aac")) {
            return "audio";
        } else if (lowerUrl.endsWith(".mp4") || lowerUrl.endsWith(".avi") || lowerUrl.endsWith(".mov") || lowerUrl.endsWith(".mkv")) {
            return "video";
        } else if (lowerUrl.endsWith(".jpg") || lowerUrl.endsWith(".jpeg") || lowerUrl.endsWith(".png") || lowerUrl.endsWith(".gif") || lowerUrl.endsWith(".bmp")) {
            return "image";
        } else {
            return "unknown";
        }
    }

    private String mapStatus(String status) {
        // Upper-casing first makes "success" and "SUCCESS" give the same label; an empty or
        // unlisted value gives the unknown label.
        switch (status.toUpperCase()) {
            case "SUCCESS":
                return getString(R.string.task_status_success);
            case "RUNNING":
                return getString(R.string.task_status_running);
            case "PENDING":
                return getString(R.string.task_status_pending);
            case "FAILED":
                return getString(R.string.task_status_failed);
            default:
                return getString(R.string.task_status_unknown);
        }
    }

    private String formatTime(String isoTime) {
        if (isoTime == null || isoTime.isEmpty()) {
            return "";
        }
        try {
            // 将T替换为空格并截取到秒
            String formattedTime = isoTime.replace("T", " ").substring(0, 19);

            // 获取当前语言设置
            android.content.SharedPreferences sharedPreferences = getSharedPreferences("language_pref", MODE_PRIVATE);
            String languageCode = sharedPreferences.getString("selected_language", "zh");

            // 英语环境下时间减8小时
            if ("en".equals(languageCode)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                java.util.Date date = format.parse(formattedTime);
                // 减去8小时（28800000毫秒）
                date.setTime(date.getTime() - 8 * 60 * 60 * 1000);
                formattedTime = format.format(date);
            }

            return formattedTime;
        } catch (Exception e) {
            return isoTime;
        }
    }

    /**
     * 返回空的模拟数据列表
     */
    private List<TaskItem> generateMockData() {
        return new ArrayList<>();
    }
}
