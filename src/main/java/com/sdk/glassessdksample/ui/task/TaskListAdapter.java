/*
 * Binds TaskItem rows to the task list and handles each row's View and Download buttons.
 * onCreateViewHolder stores the parent's Context in a field that binding and all click callbacks
 * use, so a row must be created before it is bound. Binding sets the time, status and report-type
 * texts and first resets colors and backgrounds, since rows are reused. Both buttons query
 * /tasks/status again and act only on SUCCESS. View opens .docx results in DocumentPreviewActivity
 * and other results in a browser, Download tries several browser intents, and a failed open copies
 * the link to the clipboard.
 */
package com.sdk.glassessdksample.ui.task;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.util.HttpUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 任务列表适配器
 */
public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {

    /**
     * The activity clears and refills this same list before calling notifyDataSetChanged, so
     * getItemCount and bind read its current contents.
     */
    private List<TaskItem> taskList;
    /**
     * Set in onCreateViewHolder and reused by bind and the click callbacks for string lookups,
     * toasts, intents and the clipboard.
     */
    private Context context;

    public TaskListAdapter(List<TaskItem> taskList) {
        this.taskList = taskList;
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        TaskItem task = taskList.get(position);

        holder.tvSubmitTime.setText(task.getCreatedAt());
        holder.tvStatus.setText(task.getStatus());

        // 根据状态设置颜色和背景
        // TaskItem holds the localized label (mapStatus), so the row is matched against the same
        // labels. A recycled row starts from the layout's grey text and no background, which any
        // other value keeps.
        holder.tvStatus.setTextColor(Color.parseColor("#FF666666"));
        holder.tvStatus.setBackgroundResource(0);
        // The case number is the label's position in this list: 0 success, 1 running, 2 pending, 3
        // failed, and -1 when none matches. Pending and failed share red text, and only pending
        // also gets a background.
        switch (Arrays.asList(context.getString(R.string.task_status_success), context.getString(R.string.task_status_running),
                context.getString(R.string.task_status_pending), context.getString(R.string.task_status_failed)).indexOf(task.getStatus())) {
            case 0:
                holder.tvStatus.setTextColor(Color.parseColor("#4CAF50"));
                holder.tvStatus.setBackgroundResource(R.drawable.bg_status_completed);
                break;
            case 1:
                holder.tvStatus.setTextColor(Color.parseColor("#FF9800"));
                holder.tvStatus.setBackgroundResource(R.drawable.bg_status_processing);
                break;
            case 2:
                holder.tvStatus.setTextColor(Color.parseColor("#F44336"));
                holder.tvStatus.setBackgroundResource(R.drawable.bg_status_pending);
                break;
            case 3:
                holder.tvStatus.setTextColor(Color.parseColor("#F44336"));
                break;
        }

        // 根据文件类型设置报告类型
        String fileType = getFileTypeFromUrl(task.getInputFileUrl());

        // A recycled row starts from the layout's dark text and no background again; only the
        // unknown type changes them.
        holder.tvReportType.setTextColor(Color.parseColor("#FF222222"));
        holder.tvReportType.setBackgroundResource(0);
        switch (fileType) {
            case "audio":
                holder.tvReportType.setText(R.string.interview_script);
                break;
            case "video":
                holder.tvReportType.setText(R.string.patrol_report);
                break;
            case "image":
                holder.tvReportType.setText(R.string.patrol_report);
                break;
            // Falls back to TaskItem's stored type upper-cased, e.g. "UNKNOWN", with grey text on
            // the completed-status background.
            default:
                holder.tvReportType.setText(task.getFileType().toUpperCase());
                holder.tvReportType.setTextColor(Color.parseColor("#666666"));
                holder.tvReportType.setBackgroundResource(R.drawable.bg_status_completed);
                break;
        }

        // 设置操作按钮
        holder.btnView.setOnClickListener(v -> {
            // 调用 /tasks/status 接口获取任务详情
            HttpUtil.get("/tasks/status?task_id=" + task.getTaskId(), new HttpUtil.HttpResponseCallback() {
                // Runs when /tasks/status answers for this task; the fresh status, not the label
                // shown in the row, decides what happens.
                @Override
                public void onSuccess(String responseData) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        // getInt, getJSONObject and getString throw on a missing or mistyped
                        // field, which lands in the catch below and shows the parse-failure toast.
                        int code = jsonObject.getInt("code");

                        if (code == 0) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String status = dataObject.getString("status");

                            // Compared case-sensitively with the raw server code; any other
                            // status, including RUNNING, gets the try-later toast.
                            if ("SUCCESS".equals(status)) {
                                // 获取 result_file_url
                                String resultFileUrl = dataObject.getString("result_file_url");

                                // 判断是否是docx文档
                                if (resultFileUrl != null && (resultFileUrl.endsWith(".docx") || resultFileUrl.contains(".docx"))) {
                                    // 使用DocumentPreviewActivity显示文档
                                    Intent intent = new Intent(context, DocumentPreviewActivity.class);
                                    // A result URL containing ".docx" anywhere, e.g. before a
                                    // query string, is shown in the app, and the task id serves as
                                    // the document title.
                                    intent.putExtra("document_url", resultFileUrl);
                                    intent.putExtra("document_title", task.getTaskId());
                                    context.startActivity(intent);
                                } else {
                                    // 其他类型文档使用浏览器打开
                                    try {
                                        // Other results go to a browser; FLAG_ACTIVITY_NEW_TASK
                                        // lets the start work even when the stored Context is not
                                        // an Activity.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultFileUrl));
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        // 优先使用系统默认浏览器
                                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                                            context.startActivity(intent);
                                        } else {
                                            // 如果系统默认浏览器不可用，复制到剪贴板
                                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                            ClipData clip = ClipData.newPlainText("文档链接", resultFileUrl);
                                            clipboard.setPrimaryClip(clip);
                                            Toast.makeText(context, R.string.cannot_open_browser_link_copied, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        // Reached if parsing the URI or starting the activity
                                        // throws; the link is still copied.
                                        Log.e("TaskListAdapter", "打开文档失败", e);
                                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("文档链接", resultFileUrl);
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(context, R.string.open_document_failed_link_copied, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context, R.string.task_not_completed_try_later, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, R.string.get_task_status_failed, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("TaskListAdapter", "解析响应失败", e);
                        Toast.makeText(context, R.string.parse_data_failed, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Exception error) {
                    Log.e("TaskListAdapter", "获取任务状态失败", error);
                    Toast.makeText(context, R.string.network_request_failed, Toast.LENGTH_LONG).show();
                }
            });
        });

        // Like View, this listener is replaced on every bind and captures the task bound at that
        // moment, so a reused row acts on the task it now shows.
        holder.btnDownload.setOnClickListener(v -> {
            // Shown before the request starts; later outcomes either show another toast or open an
            // app.
            Toast.makeText(context, R.string.getting_task_details, Toast.LENGTH_SHORT).show();

            // 调用 /tasks/status 接口获取任务详情
            HttpUtil.get("/tasks/status?task_id=" + task.getTaskId(), new HttpUtil.HttpResponseCallback() {
                @Override
                public void onSuccess(String responseData) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        int code = jsonObject.getInt("code");

                        if (code == 0) {
                            // 成功状态码
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String status = dataObject.getString("status");

                            if ("SUCCESS".equals(status)) {
                                // 任务完成，从 result_file_url 获取下载链接
                                String resultFileUrl = dataObject.getString("result_file_url");

                                // An empty link is rejected here with its own toast rather than
                                // passed to an intent.
                                if (resultFileUrl != null && !resultFileUrl.isEmpty()) {
                                    // 直接打开链接下载
                                    try {
                                        // 方案1：使用系统默认浏览器打开下载链接
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultFileUrl));
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);

                                        // 在新任务中打开
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                                            context.startActivity(intent);
                                        } else {
                                            // 方案2：如果直接打开失败，尝试使用Chrome
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                            browserIntent.setData(Uri.parse(resultFileUrl));
                                            // Restricting the intent to one package makes
                                            // resolveActivity return null when Chrome is not
                                            // installed, which moves on to the next attempt.
                                            browserIntent.setPackage("com.android.chrome"); // 尝试使用Chrome

                                            if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                                                context.startActivity(browserIntent);
                                            } else {
                                                // 方案3：使用通用浏览器Intent
                                                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
                                                fallbackIntent.setData(Uri.parse(resultFileUrl));
                                                fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                if (fallbackIntent.resolveActivity(context.getPackageManager()) != null) {
                                                    context.startActivity(fallbackIntent);
                                                } else {
                                                    // 方案4：复制到剪贴板
                                                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                    ClipData clip = ClipData.newPlainText("下载链接", resultFileUrl);
                                                    clipboard.setPrimaryClip(clip);
                                                    Toast.makeText(context, R.string.download_link_copied_manual_download, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception from parsing the URI or starting an intent
                                        // ends here, and the link is copied so the file can still
                                        // be fetched by hand.
                                        Log.e("TaskListAdapter", "下载失败", e);
                                        // 出现异常时复制链接到剪贴板
                                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("下载链接", resultFileUrl);
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(context, R.string.download_failed_link_copied, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(context, R.string.download_link_invalid, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, R.string.task_not_completed_try_later, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, R.string.get_task_status_failed, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("TaskListAdapter", "解析响应失败", e);
                        Toast.makeText(context, R.string.parse_data_failed, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Exception error) {
                    Log.e("TaskListAdapter", "获取任务状态失败", error);
                    Toast.makeText(context, R.string.network_request_failed, Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /**
     * 根据URL判断文件类型
     */
    private String getFileTypeFromUrl(String url) {
        // Same suffix test as the activity's helper; a URL with a query string after the extension
        // or with no extension gives "unknown".
        if (url == null || url.isEmpty()) {
            return "unknown";
        }

        String lowerUrl = url.toLowerCase();

        if (lowerUrl.endsWith(".mp3") || lowerUrl.endsWith(".wav") || lowerUrl.endsWith(".m4a") || lowerUrl.endsWith(".pcm")) {
            return "audio";
        } else if (lowerUrl.endsWith(".mp4") || lowerUrl.endsWith(".avi") || lowerUrl.endsWith(".mov") || lowerUrl.endsWith(".mkv")) {
            return "video";
        } else if (lowerUrl.endsWith(".jpg") || lowerUrl.endsWith(".jpeg") || lowerUrl.endsWith(".png") || lowerUrl.endsWith(".gif") || lowerUrl.endsWith(".bmp")) {
            return "image";
        } else {
            return "unknown";
        }
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    /**
     * Caches the row's child views once when the row is created, so each bind reuses them instead
     * of calling findViewById again.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFileType;
        TextView tvSubmitTime, tvStatus, tvReportType;
        /**
         * The two actions are TextViews whose click listeners are attached during bind.
         */
        TextView btnView, btnDownload;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            ivFileType = itemView.findViewById(R.id.ivFileType);
            tvSubmitTime = itemView.findViewById(R.id.tvSubmitTime);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvReportType = itemView.findViewById(R.id.tvReportType);
            btnView = itemView.findViewById(R.id.btnView);
            btnDownload = itemView.findViewById(R.id.btnDownload);
        }
    }
}
