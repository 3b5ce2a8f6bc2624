/*
 * Lists the media pulled from the glasses into the app's album directory as a three-column grid
 * split by tabs, and drives the import from the glasses. A tap on the sync button requests
 * permissions, then initGlassesControl and syncMediaFiles start the import. GlassesControlListener
 * callbacks feed the shared TransferStateManager, whose LiveData observers update the activity's
 * status text and sync button. When the import finishes, renameVideoFiles runs, then
 * loadLocalMediaFiles rebuilds the per-type lists that updateMediaList hands to MediaAdapter. The
 * same listener collects voice audio into ai.pcm, uploads it for recognition and dispatches the
 * recognised command to MainActivity, while long-press multi-select supports deleting files.
 */
package com.sdk.glassessdksample.ui.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanriren.ble.base.communication.ILargeDataResponse;
import com.lanriren.ble.base.communication.LargeDataHandler;
import com.lanriren.ble.base.communication.bigData.resp.GlassModelControlResponse;
import com.lanriren.ble.base.communication.utils.ByteUtil;
import com.lanriren.wifi.GlassesControl;
import com.lanriren.wifi.bean.GlassAlbumEntity;
import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.MyApplication;
import com.sdk.glassessdksample.ui.album.adapter.MediaAdapter;
import com.sdk.glassessdksample.ui.album.model.MediaItem;
import com.sdk.glassessdksample.ui.home.HomeFragment;
import com.sdk.glassessdksample.util.HttpUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The per-type lists are owned here and refilled in place, never replaced, because MediaAdapter is
 * built around the allMediaItems instance and each tab switch hands it one of these same lists.
 */
public class AlbumFragment extends Fragment {

    private static final String TAG = "AlbumFragment";
    private RecyclerView recyclerView;
    private TabLayout tabLayout;
    private View loadingView;
    private View emptyView;
    private MediaAdapter mediaAdapter;

    /**
     * When true, a tap on an item does not open the preview, and the back key leaves multi-select
     * instead of leaving the screen.
     */
    private boolean isMultiSelectMode = false;
    private ImageButton btnDelete;
    private ImageButton btnSelectAll;

    /**
     * Fixed once in the constructor, because the set depends only on the device's SDK level (see
     * buildPermissionsArray).
     */
    private final String[] requestedPermissions;
    /**
     * Every item in the image, video and audio lists is also in this list; loadLocalMediaFiles
     * clears all of them and rebuilds them together from disk.
     */
    private final List<MediaItem> allMediaItems = new ArrayList<>();
    private final List<MediaItem> imageItems = new ArrayList<>();
    private final List<MediaItem> videoItems = new ArrayList<>();
    private final List<MediaItem> audioItems = new ArrayList<>();
    private final List<MediaItem> favoriteItems = new ArrayList<>();

    /**
     * Process-wide singleton, so transfer progress outlives this fragment's view and can be
     * replayed when the view is created again.
     */
    private TransferStateManager transferStateManager;

    /**
     * Public and static, so the value is shared across instances; onCreate only ever sets it to
     * true, from HomeFragment's battery flag.
     */
    public static Boolean connectStatus = false;

    // Observers kept as fields so they can be removed explicitly in onDestroyView
    private Observer<String> statusTextObserver;
    private Observer<Boolean> transferCompleteObserver;
    /**
     * Bound to the main looper and created in onViewCreated, so it stays null until the view
     * exists; the voice callbacks check for null before posting delayed work.
     */
    private Handler delayHandler;

    /**
     * The permission list is built in the constructor so it is ready before any click can launch
     * the request.
     */
    public AlbumFragment() {
        this.requestedPermissions = buildPermissionsArray();
    }

    /**
     * Both launchers are registered in onCreate because the Activity Result API requires
     * registration before the fragment is started.
     */
    private ActivityResultLauncher<String[]> requestPermissionLauncher;
    private ActivityResultLauncher<Intent> previewResultLauncher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Initialize shared state manager
        transferStateManager = TransferStateManager.getInstance();

        // Register permission launcher
        requestPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                permissions -> {
                    // The grant map holds one entry per requested permission; allMatch returns
                    // true on an empty map, so an empty result counts as all granted.
                    boolean allGranted = permissions.entrySet().stream()
                            .allMatch(Map.Entry::getValue);

                    if (allGranted) {
                        // The listener and album path must be set before importAlbum runs in
                        // syncMediaFiles, or the download callbacks would not reach this fragment.
                        initGlassesControl();
                        syncMediaFiles();
                    } else {
                        Toast.makeText(requireContext(), R.string.permission_required_for_sync, Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "拒绝了权限");                    }
                }
        );

        // Register preview result launcher
        previewResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only RESULT_OK from the preview triggers a reload from disk; any other
                    // result keeps the lists as they are.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        loadLocalMediaFiles();
                    }
                }
        );

        // Query the media count on the glasses
        getCount();

        // Read connectStatus from HomeFragment's static field
        if (HomeFragment.hasReceivedBatteryData) {
            // Once set, connectStatus is never cleared in this class, so a later HomeFragment flag
            // of false does not switch it back.
            connectStatus = true;
        }
        Log.i(TAG, "状态----------" + HomeFragment.hasReceivedBatteryData);


        // Posting the not-connected text into the shared state also shows it in tvFileCount, and
        // the sync click handler refuses to start when it reads that text there.
        if (!connectStatus) {
            String statusText= getString(R.string.the_glasses_are_not_connected);
            transferStateManager.setStatusText(statusText);
        }
    }


    /**
     * Asks the glasses for their stored media counts and shows the total as status text. It
     * returns early while a transfer runs, when the status text equals the completed string, or
     * when the complete flag is set, so that progress or completion text is not overwritten.
     */
    private void getCount(){
        // 首先检查当前传输状态，避免在传输过程中干扰
        Boolean isTransferring =  transferStateManager.getIsTransferring().getValue();
        Boolean isTransferComplete =  transferStateManager.getIsTransferComplete().getValue();
        String currentStatus =  transferStateManager.getStatusText().getValue();

        // 如果正在传输或刚完成传输，不应该查询文件数量
        if (isTransferring != null && isTransferring) {
            Log.d(TAG, "有正在进行的传输，跳过getCount状态更新");
            return;
        }

        // 如果当前状态是传输完成，不应该重新查询文件数量
        if (currentStatus != null && currentStatus.equals(getString(R.string.transfer_completed))) {
            Log.d(TAG, "当前状态为传输完成，跳过getCount状态更新");
            return;
        }

        // 如果传输完成状态为true，跳过查询，避免状态冲突
        if (isTransferComplete != null && isTransferComplete) {
            Log.d(TAG, "传输完成状态为true，跳过getCount状态更新");
            return;
        }

        // The reply arrives asynchronously in parseData, possibly after the fragment has left its
        // activity.
        LargeDataHandler.getInstance().glassesControl(new byte[]{0x02, 0x04}, new ILargeDataResponse<GlassModelControlResponse>() {
            @Override
            public void parseData(int cmdType, GlassModelControlResponse response) {
                // Only replies whose data type is 4 are used; any other reply, or null, is
                // ignored.
                if (response != null && response.getDataType() == 4) {
                    // Images, videos and recordings are summed: for example, 3 images, 1 video and
                    // 2 recordings give a status of 6.
                    int mediaCount = response.getImageCount() + response.getVideoCount() + response.getRecordCount();

                    if (mediaCount > 0) {
                        Log.d(TAG, "mediaCount" + mediaCount);
                        // getString and requireActivity throw once the fragment is detached, so
                        // the late reply is dropped in that case.
                        if (isAdded() && getActivity() != null) {
                           String statusText = getString(R.string.media_tip, mediaCount);
                            transferStateManager.setStatusText(statusText);
                          }
                    } else {
                        Log.d(TAG, "mediaCount不大于0");
                        if (isAdded() && getActivity() != null) {
                            String statusText = getString(R.string.media_tip, 0);
                            transferStateManager.setStatusText(statusText);
                            // 隐藏导入按钮
                            Button btnSync = requireActivity().findViewById(R.id.btnSync);
                            if (btnSync != null) {
                                btnSync.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize delayHandler
        delayHandler = new Handler(Looper.getMainLooper());

        // Initialize views
        initViews(view);

        // Setup tab layout - 动态添加视频音频 TAB
        setupTabLayout();

        // The adapter must exist before loadLocalMediaFiles, which calls updateMediaList and
        // therefore mediaAdapter.
        setupRecyclerView();

        // Setup status bar observers
        setupStatusObservers();

        // Called after the observers are registered; the complete-flag observer may reload the
        // lists again once the view lifecycle starts.
        loadLocalMediaFiles();

        // Check for ongoing transfer state
        checkOngoingTransfer();

        // 处理返回键事件
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The callback is tied to the view lifecycle. When not in multi-select, it
                // disables itself before calling onBackPressed again, so the dispatcher passes the
                // back press on to the next handler instead of looping back here.
                if (isMultiSelectMode) {
                    // 如果处于多选模式，退出多选模式
                    exitMultiSelectMode();
                } else {
                    // 否则允许正常的返回行为
                    setEnabled(false);
                    requireActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Also calls initGlassesControl, so this fragment's listener is installed whenever the view is
     * created, not only after a sync tap.
     */
    private void initViews(View view) {
        initGlassesControl();
        recyclerView = view.findViewById(R.id.recyclerView);
        tabLayout = view.findViewById(R.id.tabLayout);
        loadingView = view.findViewById(R.id.loadingView);
        emptyView = view.findViewById(R.id.emptyView);
        Button btnSync = view.findViewById(R.id.btnSync);
        btnDelete = view.findViewById(R.id.btnDelete);
        btnSelectAll = view.findViewById(R.id.btnSelectAll);

        btnSync.setOnClickListener(v -> {
            Log.i(TAG, "点击了同步按钮");

            // 检查是否正在传输中，防止重复点击
            Boolean isTransferring =  transferStateManager.getIsTransferring().getValue();
            // A repeat tap is blocked only when the transferring flag is set and the status text
            // holds one of the three connecting or importing phrases; a transferring flag with
            // other text lets the tap through.
            String currentStatus =  transferStateManager.getStatusText().getValue();

            // 如果正在传输中，不允许重复点击
            if (isTransferring != null && isTransferring &&
                    currentStatus != null && (currentStatus.contains("正在连接眼镜") ||
                    currentStatus.contains("正在连接wifi") ||
                    currentStatus.contains("导入中"))) {
                Log.d(TAG, "传输进行中，禁止重复点击导入按钮");
                return;
            }

            // 检查是否处于传输完成状态
            if (currentStatus != null && currentStatus.equals(getString(R.string.transfer_completed))) {
                // The completed state blocks imports until the status text changes.
                Log.d(TAG, "传输完成状态，禁止点击导入按钮");
                return;
            }

            // 检查眼镜是否已连接
            TextView tvFileCount = requireActivity().findViewById(R.id.tvFileCount);
            // Connection is judged from the text shown in tvFileCount, matched against both the
            // Chinese and the English not-connected phrase.
            if (tvFileCount != null && (tvFileCount.getText().toString().contains("眼镜未连接") ||
                    tvFileCount.getText().toString().contains("The glasses are not connected"))) {
                Toast.makeText(requireContext(), R.string.the_glasses_are_not_connected, Toast.LENGTH_SHORT).show();
                return;
            }

            // Permissions that are already granted come back granted without a dialog, so the
            // callback goes straight on to initialize and import.
            requestPermissionLauncher.launch(requestedPermissions);
        });

        // 全选按钮点击事件
        btnSelectAll.setOnClickListener(v -> {
            selectAllItems();
        });

        // 删除按钮点击事件
        btnDelete.setOnClickListener(v -> {
            deleteSelectedItems();
        });

    }

    /**
     * The four tabs are added in the order all, images, videos, audio; positions 0 to 3 must stay
     * in step with updateMediaList, getCurrentMediaList and the switchTo methods.
     */
    private void setupTabLayout() {
        // 添加 TAB 项
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_all)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_images)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_videos)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_audio)));

        // 设置 TAB 布局参数
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER); // 居中模式
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE); // 可滚动模式

        // 设置选中和未选中状态的颜色
        tabLayout.setTabTextColors(
                getResources().getColor(android.R.color.white), // 未选中颜色
                getResources().getColor(android.R.color.black)  // 选中颜色
        );

        // 隐藏默认的选中指示器
        tabLayout.setSelectedTabIndicatorHeight(0);

        // 设置 TAB 之间的间距
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        // The first child of TabLayout is the strip that holds one view per tab; setMargins takes
        // raw pixels, so the 8 is not scaled by density.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
            params.setMargins(8, 0, 8, 0); // 设置 TAB 之间的间距
            tabView.setLayoutParams(params);
        }

        // 设置标签选择监听器
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab swaps the adapter's data and refreshes the empty view;
                // reselecting the same tab does nothing.
                updateMediaList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setupRecyclerView() {
        // Taps outside multi-select open the preview on the list of the current tab, starting at
        // the tapped item.
        mediaAdapter = new MediaAdapter(requireContext(), allMediaItems, item -> {
            // 点击媒体项时的处理逻辑
            if (!isMultiSelectMode) {
                // 获取当前列表
                List<MediaItem> currentList = getCurrentMediaList();
                // 找到当前点击项在列表中的位置
                int position = findItemPosition(currentList, item);

                // 启动预览Activity
                Intent intent = new Intent(requireContext(), MediaPreviewActivity.class);
                // A new ArrayList is passed because the extra needs an ArrayList of Parcelable
                // items, so MediaItem must be Parcelable.
                intent.putParcelableArrayListExtra(MediaPreviewActivity.EXTRA_MEDIA_LIST, new ArrayList<>(currentList));
                intent.putExtra(MediaPreviewActivity.EXTRA_CURRENT_POSITION, position);
                // The preview's result is handled by previewResultLauncher, which reloads from
                // disk on RESULT_OK.
                previewResultLauncher.launch(intent);
            }
        });

        // 设置长按监听器
        mediaAdapter.setOnItemLongClickListener(item -> {
            // A long press only enters multi-select; leaving it is done by the back key or after a
            // delete.
            if (!isMultiSelectMode) {
                enterMultiSelectMode();
            }
        });

        // 使用 GridLayoutManager 支持不同宽度的项目
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
        // Items of adapter view type 0 span all three columns, taking a full row, while every
        // other item takes one cell, so three fit per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 视图类型为0的项占用全部3列，其他占用1列
                return mediaAdapter.getItemViewType(position) == 0 ? 3 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mediaAdapter);
    }

    private void setupStatusObservers() {
        // Mirrors each status text into the activity's tvFileCount and enables the sync button
        // unless the text contains a connecting, importing or completed phrase. A disabled button
        // is also dimmed to half alpha.
        statusTextObserver = text -> {
            Log.d(TAG, "状态文本更新: " + text);
            if (isAdded() && getActivity() != null) {
                // 更新UI上的状态文本
                TextView tvFileCount = requireActivity().findViewById(R.id.tvFileCount);
                if (tvFileCount != null && text != null) {
                    tvFileCount.setText(text);
                    Log.d(TAG, "UI状态文本已更新: " + text);
                }
                // 根据状态控制导入按钮的可用性
                Button btnSync = requireActivity().findViewById(R.id.btnSync);
                if (btnSync != null) {
                    if (text != null && (text.contains("正在连接眼镜") ||
                            text.contains("正在连接wifi") ||
                            text.contains("导入中") ||
                            text.contains("传输完"))) {
                        btnSync.setEnabled(false);
                        btnSync.setAlpha(0.5f); // 设置透明度以显示禁用状态
                        Log.d(TAG, "导入按钮已禁用");
                    } else {
                        btnSync.setEnabled(true);
                        btnSync.setAlpha(1.0f);
                        Log.d(TAG, "导入按钮已启用");
                    }
                }
            }
        };
        // Bound to the view lifecycle owner, so LiveData stops delivering when the view is
        // destroyed and resends the latest value when a new view starts.
        transferStateManager.getStatusText().observe(getViewLifecycleOwner(), statusTextObserver);

        // A true complete flag reloads the lists from disk; false and null are ignored.
        transferCompleteObserver = isComplete -> {
            if (isComplete != null && isComplete) {
                if (isAdded()) {
                    loadLocalMediaFiles();
                }
            }
        };
        transferStateManager.getIsTransferComplete().observe(getViewLifecycleOwner(), transferCompleteObserver);
    }

    /**
     * 检查是否有正在进行的传输
     */
    private void checkOngoingTransfer() {
        // Applies the current shared state at once, when the view is created: if a transfer is
        // running, the text equals the completed literal or the complete flag is set, the same
        // text and button rule as the observer is used.
        Boolean isTransferring =  transferStateManager.getIsTransferring().getValue();
        Boolean isTransferComplete =  transferStateManager.getIsTransferComplete().getValue();
        String statusText =  transferStateManager.getStatusText().getValue();

        if ((isTransferring != null && isTransferring) ||
                (statusText != null && statusText.equals("传输完成")) ||
                (isTransferComplete != null && isTransferComplete)) {
            // 有正在进行的传输或刚完成传输，显示当前状态
            if (isAdded() && getActivity() != null) {
                TextView tvFileCount = requireActivity().findViewById(R.id.tvFileCount);
                if (tvFileCount != null && statusText != null) {
                    tvFileCount.setText(statusText);
                    Log.d(TAG, "恢复传输状态: " + statusText);
                }

                // 根据传输状态控制导入按钮的可用性
                Button btnSync = requireActivity().findViewById(R.id.btnSync);
                if (btnSync != null) {
                    if (statusText != null && (statusText.contains("正在连接眼镜") ||
                            statusText.contains("正在连接wifi") ||
                            statusText.contains("导入中") ||
                            statusText.contains("传输完"))) {
                        btnSync.setEnabled(false);
                        btnSync.setAlpha(0.5f);
                        Log.d(TAG, "恢复传输状态时导入按钮已禁用");
                    } else {
                        btnSync.setEnabled(true);
                        btnSync.setAlpha(1.0f);
                        Log.d(TAG, "恢复传输状态时导入按钮已启用");
                    }
                }
            }
        }
    }

    /**
     * Positions outside 0 to 4, such as the -1 reported when no tab is selected, leave the
     * adapter's data unchanged, but the empty view is still updated from its count.
     */
    private void updateMediaList(int position) {
        switch (position) {
            case 0: // TAB_ALL
                mediaAdapter.updateData(allMediaItems);
                break;
            case 1: // TAB_IMAGES
                mediaAdapter.updateData(imageItems);
                break;
            case 2: // TAB_VIDEOS
                mediaAdapter.updateData(videoItems);
                break;
            case 3: // TAB_AUDIO
                mediaAdapter.updateData(audioItems);
                break;
            case 4: // TAB_FAVORITES
                mediaAdapter.updateData(favoriteItems);
                break;
        }

        // 控制空视图
        emptyView.setVisibility(mediaAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    // 获取当前选中TAB对应的列表
    private List<MediaItem> getCurrentMediaList() {
        // getSelectedTabPosition gives -1 when no tab is selected, which falls to the default and
        // returns all items.
        int position = tabLayout.getSelectedTabPosition();
        switch (position) {
            case 0: // TAB_ALL
                return allMediaItems;
            case 1: // TAB_IMAGES
                return imageItems;
            case 2: // TAB_VIDEOS
                return videoItems;
            case 3: // TAB_AUDIO
                return audioItems;
            case 4: // TAB_FAVORITES
                return favoriteItems;
            default:
                return allMediaItems;
        }
    }

    /**
     * Matches by path rather than by reference, so a copied item still finds its place; when
     * nothing matches it returns 0, and the preview opens at the first item.
     */
    private int findItemPosition(List<MediaItem> list, MediaItem item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPath().equals(item.getPath())) {
                return i;
            }
        }
        return 0;
    }

    private void initGlassesControl() {
        // The singleton is fetched with the application object, so it is not tied to this
        // fragment's activity.
        GlassesControl glassesControl = GlassesControl.Companion.getInstance(MyApplication.getInstance());
        if (glassesControl != null) {
            String albumPath = MyApplication.getInstance().getAlbumDirFile().getAbsolutePath();
            Log.i(TAG, "初始化眼镜控制，相册路径: " + albumPath);

            // Downloads are directed into the same album directory that loadLocalMediaFiles scans.
            glassesControl.initGlasses(albumPath);
            // Each call installs a new listener from this fragment; onDestroyView asks
            // MainActivity to install its own again.
            glassesControl.setWifiDownloadListener(new GlassesControlListener());
            Log.i(TAG, "眼镜控制初始化完成");
        } else {
            Log.e(TAG, "无法获取GlassesControl实例");
            if (isAdded()) {
                Toast.makeText(requireContext(), R.string.cannot_init_glasses_control, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Marks the transfer as started before importAlbum, so the click guard and observers already
     * see the transferring state while the first callbacks are pending. If no GlassesControl
     * instance exists, nothing happens.
     */
    private void syncMediaFiles() {
        GlassesControl glassesControl = GlassesControl.Companion.getInstance(MyApplication.getInstance());
        if (glassesControl != null) {
            // 使用状态管理器开始传输
            transferStateManager.startTransfer(0);
            glassesControl.importAlbum();
        }
    }


    /**
     * Clearing the lists first means a missing directory or an unreadable listing yields empty
     * lists and shows the empty view.
     */
    private void loadLocalMediaFiles() {
        allMediaItems.clear();
        imageItems.clear();
        videoItems.clear();
        audioItems.clear();
        favoriteItems.clear();

        File albumDir = MyApplication.getInstance().getAlbumDirFile();

        // 检查目录是否存在
        if (!albumDir.exists() || !albumDir.isDirectory()) {
            Log.d(TAG, "相册目录不存在或不是目录: " + albumDir.getAbsolutePath());
        } else {
            File[] files = albumDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String fileName = file.getName();
                    int dotIndex = fileName.lastIndexOf('.');
                    // Requiring dotIndex greater than 0 skips names with no dot and names that
                    // start with a dot.
                    if (dotIndex > 0) {
                        String nameWithoutExt = fileName.substring(0, dotIndex);
                        // Only names whose base is all digits are listed: "1700000000.jpg" passes,
                        // while "ai.pcm" and "IMG_1.jpg" are skipped, which keeps the voice buffer
                        // out of the album.
                        if (nameWithoutExt.matches("\\d+")) {
                            // Returns null for an extension outside the image, video and audio
                            // sets, such as "123.txt", and that file is then skipped.
                            MediaItem item = createMediaItemFromFile(file);
                            if (item != null) {
                                allMediaItems.add(item);
                                // 根据类型添加到对应的列表
                                switch (item.getType()) {
                                    // Every item goes into allMediaItems; the switch adds it to
                                    // exactly one type list as well.
                                    case MediaItem.TYPE_IMAGE: // 图片
                                        imageItems.add(item);
                                        break;
                                    case MediaItem.TYPE_VIDEO: // 视频
                                        videoItems.add(item);
                                        break;
                                    case MediaItem.TYPE_AUDIO: // 音频
                                        audioItems.add(item);
                                        break;
                                }
                            }
                        }
                    }
                }

                // 对列表按修改时间降序排列
                sortMediaItemsByDateDesc(allMediaItems);
                // Each list is sorted on its own, so the order matches within every tab.
                sortMediaItemsByDateDesc(imageItems);
                sortMediaItemsByDateDesc(videoItems);
                sortMediaItemsByDateDesc(audioItems);
            } else {
                Log.d(TAG, "目录为空或无法访问");
            }
        }

        // Posting through runOnUiThread keeps the adapter update on the main thread whatever
        // thread called this; the post runs at once when already on it.
        if (isAdded()) {
            Log.d(TAG, "加载完成 - 全部: " + allMediaItems.size() +
                    ", 图片: " + imageItems.size() +
                    ", 视频: " + videoItems.size() +
                    ", 音频: " + audioItems.size());

            requireActivity().runOnUiThread(() -> {
                // 更新当前显示的列表
                updateMediaList(tabLayout.getSelectedTabPosition());
            });
        }
    }

    /**
     * 对MediaItem列表按修改时间降序排列
     */
    private void sortMediaItemsByDateDesc(List<MediaItem> items) {
        // Nulls are removed first. The comparator reads lastModified from disk on every comparison
        // rather than using the item's stored date: for times 100 and 200, Long.compare(200, 100)
        // is positive, so the file at 200 sorts first.
        items.removeIf(Objects::isNull);
        Collections.sort(items, (item1, item2) -> {
            // 处理null值
            if (item1 == null && item2 == null) return 0;
            if (item1 == null) return 1;
            if (item2 == null) return -1;

            long time1 = new File(item1.getPath()).lastModified();
            long time2 = new File(item2.getPath()).lastModified();

            // 降序排列（最新的在前面）
            return Long.compare(time2, time1);
        });
    }

    private MediaItem createMediaItemFromFile(File file) {
        // Lower-casing makes the extension test case-insensitive, so "123.JPG" counts as an image.
        String fileName = file.getName().toLowerCase();
        String path = file.getAbsolutePath();
        long dateModified = file.lastModified();
        // The display date uses the device's default locale, formatted as year-month-day.
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault()).format(new Date(dateModified));

        MediaItem item = null;

        // The extension decides the type, and the first match wins; any other extension leaves
        // item null.
        if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png")) {
            item = new MediaItem(path, MediaItem.TYPE_IMAGE, dateModified, formattedDate); // 图片
        } else if (fileName.endsWith(".mp4") || fileName.endsWith(".avi") || fileName.endsWith(".mov")) {
            item = new MediaItem(path, MediaItem.TYPE_VIDEO, dateModified, formattedDate); // 视频
        } else if (fileName.endsWith(".mp3") || fileName.endsWith(".wav") || fileName.endsWith(".pcm")) {
            item = new MediaItem(path, MediaItem.TYPE_AUDIO, dateModified, formattedDate); // 音频
        }

        // 获取媒体时长
        if (item != null && (item.getType() == MediaItem.TYPE_VIDEO ||
                item.getType() == MediaItem.TYPE_AUDIO)) {
            // This placeholder stays whenever the duration cannot be worked out.
            String duration = "--:--";

            // 检查是否为PCM格式
            if (path.toLowerCase().endsWith(".pcm")) {
                // PCM格式特殊处理
                File pcmFile = new File(path);
                if (pcmFile.exists()) {
                    long fileSize = pcmFile.length();

                    // PCM文件时长计算
                    // sample_rate: 16000 Hz, channels: 1 (单声道), bits_per_sample: 16
                    // 每秒字节数 = 16000 * 1 * 16/8 = 32000 字节/秒
                    long bytesPerSecond = 16000 * 1 * (16/8); // 32000

                    if (bytesPerSecond > 0) {
                        // Raw PCM has no header, so the duration comes from its size at 32000
                        // bytes per second. Integer division gives, for example, 96000 bytes to
                        // 3000 ms, shown as "00:03", and 1000000 bytes to 31250 ms, shown as
                        // "00:31".
                        long durationInMillis = (fileSize * 1000) / bytesPerSecond;
                        long seconds = (durationInMillis / 1000) % 60;
                        // Minutes are taken modulo 60 and hours are not shown: 3723000 ms displays
                        // as "02:03".
                        long minutes = (durationInMillis / (1000 * 60)) % 60;
                        duration = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                    }
                }
            } else {
                // 对于其他格式（音频、视频），使用MediaMetadataRetriever
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // A failure to open or parse the file is caught below and logged, leaving
                    // "--:--"; the metadata duration is a string of milliseconds.
                    retriever.setDataSource(path);
                    String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (durationStr != null) {
                        long millis = Long.parseLong(durationStr);
                        long seconds = (millis / 1000) % 60;
                        long minutes = (millis / (1000 * 60)) % 60;
                        duration = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "获取媒体时长失败: " + e.getMessage());
                } finally {
                    try {
                        // release runs in finally whether or not reading failed; it is declared to
                        // throw IOException, which is ignored here.
                        retriever.release();
                    } catch (IOException ignored) {
                    }
                }
            }

            // Only video and audio items get a duration; images keep whatever MediaItem holds by
            // default.
            item.setDuration(duration);
        }

        return item;
    }

    /**
     * The network and Wi-Fi permissions are always requested. From Android 13 Wi-Fi device access
     * uses NEARBY_WIFI_DEVICES, while older versions need location permission instead, so only one
     * branch is added.
     */
    private String[] buildPermissionsArray() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.INTERNET);
        permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissions.add(Manifest.permission.CHANGE_NETWORK_STATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES);
        } else {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        return permissions.toArray(new String[0]);
    }

    /**
     * 切换到视频TAB
     */
    public void switchToVideoTab() {
        // Public entry point for other classes; it does nothing while tabLayout is null, before
        // the view is created.
        if (tabLayout != null && tabLayout.getTabCount() > 2) {
            TabLayout.Tab videoTab = tabLayout.getTabAt(2);
            if (videoTab != null) {
                videoTab.select();
            }
        }
    }

    /**
     * 切换到语音TAB
     */
    public void switchToAudioTab() {
        // The check is against more than 2 tabs, but index 3 is requested; getTabAt returns null
        // for a missing index, and that case is skipped.
        if (tabLayout != null && tabLayout.getTabCount() > 2) {
            TabLayout.Tab audioTab = tabLayout.getTabAt(3);
            if (audioTab != null) {
                audioTab.select();
            }
        }
    }

    /**
     * 重命名视频文件
     */
    private void renameVideoFiles() {
        // Runs after a finished download so that video names reduce to digits and pass the filter
        // in loadLocalMediaFiles. For example, "video-123.mp4" becomes "123.mp4" and
        // "video456.avi" becomes "456.mp4", while "myvideo.mov" only becomes "myvideo.mp4" and is
        // still skipped when listing.
        File albumDir = MyApplication.getInstance().getAlbumDirFile();

        if (!albumDir.exists() || !albumDir.isDirectory()) {
            return;
        }

        File[] files = albumDir.listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();

                // 检查是否包含"video"
                if (fileName.contains("video")) {
                    String newFileName = fileName;

                    // 如果是"video-数字.mp4"格式，去掉"video-"
                    if (fileName.startsWith("video-")) {
                        newFileName = fileName.substring(6); // 去掉"video-"
                    } else if (fileName.startsWith("video")) {
                        // 如果是"video数字.mp4"格式，也处理一下
                        newFileName = fileName.substring(5); // 去掉"video"
                    }

                    // 确保以.mp4结尾
                    if (!newFileName.endsWith(".mp4")) {
                        int dotIndex = newFileName.lastIndexOf('.');
                        if (dotIndex > 0) {
                            newFileName = newFileName.substring(0, dotIndex) + ".mp4";
                        } else {
                            newFileName = newFileName + ".mp4";
                        }
                    }

                    // 重命名文件
                    File newFile = new File(albumDir, newFileName);
                    // File.equals compares paths, so a name that is already right is not renamed;
                    // a failed renameTo is only logged.
                    if (!file.equals(newFile)) {
                        boolean renamed = file.renameTo(newFile);
                        Log.d(TAG, "重命名视频文件: " + fileName + " -> " + newFileName +
                                ", 结果: " + (renamed ? "成功" : "失败"));
                    }
                }
            }
        }
    }

    /**
     * 清空语音文件
     */
    private void clearVoiceFile() {
        // Deleting ai.pcm at the start of a voice session makes the appends that follow build a
        // file holding only the new audio.
        File albumDir = MyApplication.getInstance().getAlbumDirFile();
        File voiceFile = new File(albumDir, "ai.pcm");

        if (voiceFile.exists()) {
            boolean deleted = voiceFile.delete();
            Log.d(TAG, "清空语音文件: " + (deleted ? "成功" : "失败"));
        }
    }


    /**
     * 语音文件上传
     */
    public void asrRecognize() {

        // Uploads ai.pcm for speech recognition and turns the first recognised command into a
        // MainActivity action; it is called after the delays in voiceFromGlassesStatus.
        Log.d(TAG, "asrRecognize: 开始调用");

        File albumDir = MyApplication.getInstance().getAlbumDirFile();
        File voiceFile = new File(albumDir,"ai.pcm");

        // A missing or zero-length file is never uploaded.
        if (voiceFile.exists() && voiceFile.length() != 0) {
            Log.d(TAG, "上传语音文件，大小: " + voiceFile.length() + " bytes");

            // HttpUtil.postFile sends the file under the form field "file" to the relative
            // endpoint, and the result comes back through the callback.
            HttpUtil.postFile("/asr/realtime_recognize", voiceFile,
                    "file", null, new HttpUtil.HttpResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Log.d(TAG, "asr_recognize_file: " + response);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                // The reply is expected as code 0 with data.commands as an array;
                                // only the first command is used, and a non-zero code is dropped
                                // silently. An empty array makes get(0) throw JSONException, which
                                // is caught below.
                                if (jsonObject.getInt("code")==0){
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    JSONArray commands = data.getJSONArray("commands");
                                    String command = (String) commands.get(0);
                                    Log.d(TAG, "准备执行命令: " + command);

                                    //判断当前的commands什么内容
                                    if (command.equals("拍照")) {
                                        // getActivity is null once the fragment is detached, and
                                        // instanceof then fails, so the command is logged and not
                                        // run.
                                        if (getActivity() instanceof MainActivity) {
                                            ((MainActivity) getActivity()).takePhoto();
                                            Log.d(TAG, "takePhoto()调用完成");
                                        } else {
                                            Log.e(TAG, "getActivity()不是MainActivity实例，无法调用takePhoto");
                                        }
                                    } else if (command.equals("这是什么")) {
                                        if (getActivity() instanceof MainActivity) {
                                            ((MainActivity) getActivity()).takeAIPhoto();
                                            Log.d(TAG, "takeAIPhoto()调用完成");
                                        } else {
                                            Log.e(TAG, "getActivity()不是MainActivity实例，无法调用takeAIPhoto");
                                        }
                                    } else if (command.equals("录音")) {
                                        if (getActivity() instanceof MainActivity) {
                                            ((MainActivity) getActivity()).audioRecording();
                                            Log.d(TAG, "audioRecording()调用完成");
                                        } else {
                                            Log.e(TAG, "getActivity()不是MainActivity实例，无法调用audioRecording");
                                        }
                                    } else if (command.equals("录像")) {
                                        if (getActivity() instanceof MainActivity) {
                                            ((MainActivity) getActivity()).videoRecording();
                                        } else {
                                            Log.e(TAG, "getActivity()不是MainActivity实例，无法调用videoRecording");
                                        }
                                    } else {
                                        Log.w(TAG, "未识别的命令: " + command);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d(TAG, "onSuccess: 指令识别失败");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e(TAG, "ASR语音识别上传失败: " + e.getMessage(), e);
                            // 如果是ProtocolException，额外记录提示
                            if (e instanceof ProtocolException) {
                                Log.e(TAG, "协议异常，检查文件大小和上传时机");
                            }
                        }
                    });
        } else {
            Log.w(TAG, "语音文件不存在或为空，取消上传");
        }
    }

    /**
     * 将字节数组追加写入到指定路径和文件名的文件中
     * @param data 要写入的字节数组
     * @param path 文件所在的目录路径
     * @param fileName 文件名
     */
    public void appendToFile(byte[] data, String path, String fileName) {
        // The directory and name are joined with "/", so path should not end with a separator.
        File file = new File(path + "/" + fileName);

        // 确保父目录存在
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        BufferedOutputStream bos = null;

        try {
            // Append mode concatenates each chunk onto the file. Errors are printed and not
            // rethrown, so the caller cannot tell that a write failed.
            bos = new BufferedOutputStream(new FileOutputStream(file, true));
            bos.write(data); // 一次性将所有数据写入文件
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 进入多选模式
     */
    private void enterMultiSelectMode() {
        // Shows the delete and select-all buttons only while multi-select is on.
        isMultiSelectMode = true;
        mediaAdapter.setMultiSelectMode(true);
        btnDelete.setVisibility(View.VISIBLE);
        btnSelectAll.setVisibility(View.VISIBLE);
    }

    /**
     * 退出多选模式
     */
    private void exitMultiSelectMode() {
        // The selection is cleared as well, so re-entering multi-select starts with nothing
        // selected.
        isMultiSelectMode = false;
        mediaAdapter.setMultiSelectMode(false);
        mediaAdapter.clearSelection();
        btnDelete.setVisibility(View.GONE);
        btnSelectAll.setVisibility(View.GONE);
    }

    /**
     * 删除选中的项
     */
    private void deleteSelectedItems() {
        // The selected list captured here is what the confirm button deletes later, even if the
        // selection changes while the dialog is open.
        List<MediaItem> selectedItems = mediaAdapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            Toast.makeText(getContext(), R.string.please_select_files_to_delete, Toast.LENGTH_SHORT).show();
            return;
        }

        // 显示确认删除对话框
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_confirmation)
                .setMessage(getString(R.string.confirm_delete_selected_files, selectedItems.size()))
                .setPositiveButton(R.string.delete, (dialogInterface, which) -> {
                    // 实际执行删除
                    for (MediaItem item : selectedItems) {
                        // The file's delete result is not checked, and an item whose file is
                        // already gone is still removed from the lists.
                        File file = new File(item.getPath());
                        if (file.exists()) {
                            file.delete();
                        }

                        // 从所有相关列表中移除
                        allMediaItems.remove(item);
                        imageItems.remove(item);
                        videoItems.remove(item);
                        audioItems.remove(item);
                    }

                    // 更新显示
                    updateMediaList(tabLayout.getSelectedTabPosition());
                    // Leaving multi-select clears the selection, so the toast below reads its
                    // count from the captured list rather than from the adapter.
                    exitMultiSelectMode();

                    Toast.makeText(getContext(), getString(R.string.deleted_files, selectedItems.size()), Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(R.string.cancel, null)
                .create();

        // The buttons are coloured after show because getButton returns null until the dialog has
        // been shown.
        dialog.show();

        // 设置按钮文字颜色为黑色
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(android.graphics.Color.BLACK);
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(android.graphics.Color.BLACK);
    }

    /**
     * 全选或取消全选
     */
    private void selectAllItems() {
        // Toggles between selecting all and none in the current tab: with 5 items and 5 selected
        // it clears them, and with 3 of 5 selected it clears them and then toggles each of the 5,
        // leaving all 5 selected.
        List<MediaItem> currentList = getCurrentMediaList();
        if (currentList == null || currentList.isEmpty()) {
            Toast.makeText(getContext(), R.string.no_files_available, Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查是否已全选
        if (mediaAdapter.getSelectedItems().size() == currentList.size()) {
            // 取消全选
            mediaAdapter.clearSelection();
            Toast.makeText(getContext(), R.string.deselected_all, Toast.LENGTH_SHORT).show();
        } else {
            // 全选
            mediaAdapter.clearSelection();
            for (MediaItem item : currentList) {
                mediaAdapter.toggleSelection(item);
            }
            Toast.makeText(getContext(), getString(R.string.selected_all_files, currentList.size()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * GlassesControl监听器
     */
    private class GlassesControlListener implements GlassesControl.WifiFilesDownloadListener {

        /**
         * Receives import and voice events from GlassesControl and forwards progress, completion
         * and errors to TransferStateManager, whose observers update the UI.
         */
        @Override
        public void eisEnd(String fileName, String filePath) {
            Log.i(TAG, "eisEnd " + fileName + " -> " + filePath);
        }

        @Override
        public void eisError(String fileName, String sourcePath, String errorInfo) {
            Log.i(TAG, "eisError " + fileName + " -> " + errorInfo);
            // The error text goes into the shared state, so observers of the manager see it.
            transferStateManager.setError(errorInfo);
        }

        @Override
        public void fileCount(int current, int total) {
            Log.i(TAG, "fileCount " + current + "/" + total);
            // For example, current 2 and total 5 reach the manager, which rebuilds the status text
            // from them.
            transferStateManager.updateFileCount(current, total);
            // 验证状态是否已更新
            Log.d(TAG, "fileCount后状态: " + transferStateManager.getStatusText().getValue());
        }

        @Override
        public void fileProgress(String fileName, int progress) {
            Log.i(TAG, "fileProgress " + fileName + " " + progress + "%");
            transferStateManager.updateFileProgress(fileName, progress);
            // 验证状态是否已更新
            Log.d(TAG, "fileProgress后状态: " + transferStateManager.getStatusText().getValue());
        }

        @Override
        public void fileDownloadComplete() {
            Log.i(TAG, "fileDownloadComplete");
            // The order matters: the state is marked complete, then videos are renamed so their
            // names pass the digit filter, and only then are the lists reloaded on the UI thread.
            transferStateManager.completeTransfer();
            renameVideoFiles();
            if (isAdded() && getActivity() != null) {
                requireActivity().runOnUiThread(() -> loadLocalMediaFiles());
            }
        }

        @Override
        public void fileDownloadError(int fileType, int errorType) {
            // Only a toast is shown; the transfer state is left unchanged here.
            Log.i(TAG, "fileDownloadError " + fileType + "," + errorType);
            if (isAdded()) {
                Toast.makeText(requireContext(), R.string.download_file_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void fileWasDownloadSuccessfully(GlassAlbumEntity entity) {
            Log.i(TAG, "download success: " + entity);
        }

        @Override
        public void onGlassesControlSuccess() {
            Log.i(TAG, "onGlassesControlSuccess");
        }

        @Override
        public void onGlassesFail(int code) {
            // Codes 1 and 6 show the same photo-mode message, and codes not listed show no toast.
            // The media count is then queried again like getCount, but without its transfer-state
            // guards.
            Log.i(TAG, "onGlassesFail " + code);
            if (isAdded()) {
                switch (code) {
                    case 1 -> Toast.makeText(getContext(), R.string.glasses_photo_mode, Toast.LENGTH_SHORT).show();
                    case 2 -> Toast.makeText(getContext(), R.string.glasses_recording, Toast.LENGTH_SHORT).show();
                    case 4 -> Toast.makeText(getContext(), R.string.glasses_transfer_mode, Toast.LENGTH_SHORT).show();
                    case 5 -> Toast.makeText(getContext(), R.string.glasses_ota_mode, Toast.LENGTH_SHORT).show();
                    case 6 -> Toast.makeText(getContext(), R.string.glasses_photo_mode, Toast.LENGTH_SHORT).show();
                    case 7 -> Toast.makeText(getContext(), R.string.glasses_ai_dialogue, Toast.LENGTH_SHORT).show();
                    case 8 -> Toast.makeText(getContext(), R.string.glasses_audio_recording, Toast.LENGTH_SHORT).show();
                }
            }

            LargeDataHandler.getInstance().glassesControl(new byte[]{0x02, 0x04}, new ILargeDataResponse<GlassModelControlResponse>() {
                @Override
                public void parseData(int cmdType, GlassModelControlResponse response) {
                    // As in getCount, only a reply with data type 4 is used, and a zero total
                    // hides the sync button.
                    if (response != null && response.getDataType() == 4) {
                        int mediaCount = response.getImageCount() + response.getVideoCount() + response.getRecordCount();

                        if (mediaCount > 0) {
                            Log.d(TAG, "mediaCount" + mediaCount);
                            if (isAdded() && getActivity() != null) {
                                String statusText = getString(R.string.media_tip, mediaCount);
                                transferStateManager.setStatusText(statusText);
                            }
                        } else {
                            Log.d(TAG, "mediaCount不大于0");
                            if (isAdded() && getActivity() != null) {
                                String statusText = getString(R.string.media_tip, 0);
                                transferStateManager.setStatusText(statusText);
                                // 隐藏导入按钮
                                Button btnSync = requireActivity().findViewById(R.id.btnSync);
                                if (btnSync != null) {
                                    btnSync.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            });

        }

        @Override
        public void recordingToPcm(String fileName, String filePath, int duration) {
            Log.i(TAG, "recordingToPcm fileName: " + fileName + " filePath: " + filePath + " duration: " + duration);
            // A new recording may have landed in the album directory, so the lists are rebuilt.
            loadLocalMediaFiles();
        }

        @Override
        public void recordingToPcmError(String fileName, String errorInfo) {
            Log.i(TAG, "recordingToPcmError fileName: " + fileName + " errorInfo: " + errorInfo);
        }

        @Override
        public void voiceFromGlasses(byte[] bytes) {
            // Each chunk is appended to ai.pcm in the album directory; that name has no digit
            // base, so the buffer never appears in the grid.
            Log.i(TAG, "voiceFromGlasses " + bytes.length);
            Log.i(TAG, ByteUtil.bytesToString(bytes));

            // 将语音数据追加写入到文件
            appendToFile(bytes, MyApplication.getInstance().getAlbumDirFile().getAbsolutePath(), "ai.pcm");
        }

        @Override
        public void voiceFromGlassesStatus(int status) {
            Log.i(TAG, "voiceFromGlassesStatus" + status);

            // 检查Fragment和delayHandler状态
            Log.d(TAG, "Fragment状态: isAdded=" + isAdded() +
                    ", isDetached=" + isDetached() +
                    ", isRemoving=" + isRemoving());
            Log.d(TAG, "delayHandler状态: " + (delayHandler != null ? "非空" : "为空"));

            // Status 1 starts a session: the file is cleared, voice is stopped after 3000 ms, and
            // 500 ms later the file is uploaded if it is non-empty, about 3500 ms after the start.
            // Status 2 only schedules the upload 500 ms later, and other values are only logged.
            if (status == 1) {
                // 开启语音时清空文件
                Log.d(TAG, "status1 - 开始新的语音会话，清空旧文件");
                clearVoiceFile();

                // 延迟3秒后调用stopGlassesVoice
                if (delayHandler != null) {
                    delayHandler.postDelayed(() -> {
                        Log.d(TAG, "3秒延迟后调用stopGlassesVoice");
                        GlassesControl glassesControl = GlassesControl.Companion.getInstance(MyApplication.getInstance());
                        if (glassesControl != null) {
                            glassesControl.stopGlassesVoice();

                            Log.d(TAG, "成功调用stopGlassesVoice");

                            // 再延迟500ms后调用asrRecognize，确保文件写入完成
                            new Handler().postDelayed(() -> {
                                File albumDir = MyApplication.getInstance().getAlbumDirFile();
                                File voiceFile = new File(albumDir, "ai.pcm");

                                if (voiceFile.exists() && voiceFile.length() > 0) {
                                    Log.d(TAG, "准备上传语音文件，大小: " + voiceFile.length() + " bytes");
                                    asrRecognize();
                                } else {
                                    Log.w(TAG, "语音文件不存在或为空");
                                }
                            }, 500);


                        } else {
                            Log.e(TAG, "无法获取GlassesControl实例");
                        }
                    }, 3000);
                } else {
                    Log.e(TAG, "delayHandler为空，无法执行延迟任务");
                }


            } else if (status == 2) {
                // 数据接收完成回调
                Log.d(TAG, "status2 - 语音数据接收完成，准备上传");

                // 延迟500ms后调用asrRecognize
                if (delayHandler != null) {
                    // The 500 ms wait gives the last appended chunk time to reach ai.pcm before
                    // its size is checked.
                    delayHandler.postDelayed(() -> {
                        File albumDir = MyApplication.getInstance().getAlbumDirFile();
                        File voiceFile = new File(albumDir, "ai.pcm");
                        if (voiceFile.exists() && voiceFile.length() > 0) {
                            Log.d(TAG, "准备上传语音文件，大小: " + voiceFile.length() + " bytes");
                            asrRecognize();
                        } else {
                            Log.w(TAG, "语音文件不存在或为空, 路径: " + voiceFile.getAbsolutePath());
                        }
                    }, 500);
                }
            }
        }

        @Override
        public void wifiSpeed(String wifiSpeed) {
            // The speed is only logged.
            Log.i(TAG, "wifiSpeed " + wifiSpeed);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes both observers explicitly, in addition to the view-lifecycle removal, and then
        // has MainActivity install its own glasses listener in place of this fragment's.
        super.onDestroyView();

        // Remove observers
        if (transferStateManager != null) {
            transferStateManager.getStatusText().removeObserver(statusTextObserver);
            transferStateManager.getIsTransferComplete().removeObserver(transferCompleteObserver);
        }

        // Re-initialize MainActivity's global glasses control listener
        Log.d(TAG, "AlbumFragment销毁，重新设置MainActivity的监听器");
        // getActivity is still set during onDestroyView, so MainActivity can be reached here.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).initGlassesControl();
        }
    }
}
