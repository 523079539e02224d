/*
 * Runs downloads as a started Android service and mirrors each download's lifecycle in the
 * notification shade. An ACTION_ADD_TO_DOWNLOAD intent carries a DownloadEntity; onStartCommand
 * wraps it in a DownloadJob, hands it to the shared DownloadProvider and, if it is queued,
 * attaches the listener and starts it or marks it user-paused. The listener's callbacks then post,
 * refresh or cancel notifications. Per-job progress notifications are kept in the notifications
 * map, keyed by the job's notify id. On completion a tappable notification is built whose
 * PendingIntent opens DownloadActivity with the local file's PlayData and its play history.
 * onCreate must run first, because every callback relies on the notification manager and provider
 * it assigns.
 */
package com.velvitro.smarteducation.cloud.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.cloud.db.PlayHistoryDao;
import com.velvitro.smarteducation.cloud.model.DownloadInfo;
import com.velvitro.smarteducation.cloud.model.PlayData;
import com.velvitro.smarteducation.cloud.model.PlayHistoryInfo;
import com.velvitro.smarteducation.cloud.utils.DownloadUtils;
import com.velvitro.smarteducation.cloud.utils.NetworkUtil;

import java.util.HashMap;

// 服务组件，使用Service来执行长任务，一般都需要单起线程，任务执行完需要关闭线程，毕竟Service多开耗性能
public class DownloadService extends Service {

    public static final String ACTION_ADD_TO_DOWNLOAD = "add_to_download";
    public static final String EXTRA_MEDIAITEM_ENTRY = "mediaItem";
    /**
     * Fixed id shared by the start notification in displayNotifcation and the cancel in
     * downloadPaused, so one call clears it whichever job posted it.
     */
    private static final int DOWNLOAD_NOTIFY_ID = 667668;
    /**
     * Written by displayNotifcationOnCompleted and then given its contentIntent by playFromNotify,
     * so it must be created before playFromNotify runs.
     */
    private Notification completedNotification; //通知
    private DownloadProvider mDownloadProvider; // 下载任务提供者
    private NotificationManager mNotificationManager = null;
    /**
     * Created lazily by downloadOnDownloading; updateNotifyOnDownloading and downloadOnPause look
     * up the same keys from getNotifyIdByHashId.
     */
    private HashMap<Integer, Notification> notifications;//管理多个通知

    // 下载工作控制
    private DownloadJobListener mDownloadJobListener = new DownloadJobListener() {

        //下载完毕Toast提示,移除下载工作,通知下载完毕
        @Override
        public void downloadEnded(DownloadJob job) {
            Toast.makeText(DownloadService.this,
                    job.getEntity().getName() + " 已下载完成",
                    Toast.LENGTH_SHORT).show();
            // The provider is told first, so its completed state is in place before the completion
            // notification and play history are built.
            mDownloadProvider.downloadCompleted(job);
            int icon = R.drawable.notification_start;
            int contentTitle = R.string.download_complete;
            String notificationMessage = job.getEntity().getName();
            displayNotifcationOnCompleted(icon, contentTitle, notificationMessage, job);
        }

        // Builds a fresh progress notification for the job, stores it in the map so later updates
        // can reuse it, and posts it under the job's own notify id.
        @Override
        public void downloadOnDownloading(DownloadJob job) {
            if (notifications == null) {
                notifications = new HashMap<>();
            }
            Notification notification = new Notification();
            notifications.put(job.getNotifyIdByHashId(), notification);
            notification.icon = R.drawable.ic_launcher;
            // FLAG_NO_CLEAR keeps the progress notification from being swiped away while the
            // download is running.
            notification.flags = Notification.FLAG_NO_CLEAR;
            Intent pIntent = new Intent(DownloadService.this,DownloadActivity.class);
            pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(
                    DownloadService.this, R.string.app_name, pIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = contentIntent;
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.item_download_notify);
            DownloadEntity entity = job.getEntity();
            String mediaName = entity.getName();
            String taskName = entity.getName();
            if (mediaName != null && taskName != null && mediaName.equals(taskName)) {
            }

            contentView.setTextViewText(R.id.lblVideoName, mediaName);
            notification.contentView = contentView;
            notification.contentView.setViewVisibility(R.id.tv_downCount, View.GONE);
            notification.contentView.setTextViewText(R.id.tv_already_download,
                    DownloadUtils.getDownloadedSize(job.getDownloadedSize()) + "M");
            notification.contentView.setTextViewText(R.id.tv_download_speed,
                    getString(R.string.down_state_start));
            notification.contentView.setTextViewText(R.id.tv_total_download,
                    "/" + DownloadUtils.getTotalSize(job.getmTotalSize()) + "MB" + " - ");
            // The bar's maximum is 100, so job.getProgress() is read as a percentage; for example,
            // 40 shows as two fifths full.
            notification.contentView.setProgressBar(R.id.ProgressBarDown, 100, job.getProgress(), false);
            // The notification is skipped only when the network is unavailable and the entity
            // status is 3; in every other combination it is posted.
            if(NetworkUtil.isNetworkAvailable(DownloadService.this)
                        ||
                    job.getEntity().getStatus() != 3) {
                mNotificationManager.notify(job.getNotifyIdByHashId(), notification);
            }

        }

        @Override
        public void downloadOnPause(DownloadJob job) {
            if (job != null && notifications != null) {
                notifications.remove(job.getNotifyIdByHashId());
                mNotificationManager.cancel(job.getNotifyIdByHashId());
                mNotificationManager.cancel((int) job.getmTotalSize());
            }
        }

        // 下载开始通知
        @Override
        public void downloadStarted(DownloadJob job) {

            // The ticker text is the media name followed by the add-download suffix string. For
            // example, name "Lesson1" gives "Lesson1" plus that resource's text.
            String tickerText = "";

            int icon = R.drawable.ic_launcher;
            int contentTitle = R.string.app_name;
            String mediaName = job.getEntity().getName();
            String taskName = job.getEntity().getName();
            if (mediaName != null && taskName != null && mediaName.equals(taskName)) {
            }
            tickerText = mediaName;

            tickerText += (getString(R.string.add_download_notification));
            String notificationMessage = tickerText;

            displayNotifcation(icon, contentTitle, notificationMessage);
        }

        // Clears only the shared start notification under DOWNLOAD_NOTIFY_ID; per-job progress
        // notifications are left to downloadOnPause.
        @Override
        public void downloadPaused(DownloadJob job) {
            mNotificationManager.cancel(DOWNLOAD_NOTIFY_ID);
        }

        // Replaces the stored notification's content view with current sizes and progress and
        // reposts it under the same id. If downloadOnDownloading never created the map, the lookup
        // throws and the catch below absorbs it.
        @Override
        public void updateNotifyOnDownloading(DownloadJob job) {
            try {
                Notification n = notifications.get(job.getNotifyIdByHashId());
                if (n != null) {
                    RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.item_download_notify);
                    remoteView.setTextViewText(R.id.tv_already_download, DownloadUtils.getDownloadedSize(job.getDownloadedSize()) + "M");
                    remoteView.setTextViewText(R.id.tv_total_download, "/" + DownloadUtils.getTotalSize(job.getmTotalSize()) + "MB - ");
                    remoteView.setTextViewText(R.id.tv_download_speed,  getString(R.string.down_state_start));
                    remoteView.setProgressBar(R.id.ProgressBarDown, 100, job.getProgress(), false);
                    n.contentView = remoteView;
                    mNotificationManager.notify(job.getNotifyIdByHashId(), n);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Handler updateTipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

// 发送开始下载通知
    protected void displayNotifcation(int icon, int contentTitle, String notificationMessage) {
        // Posts the start notification under the fixed id and then cancels that same id right
        // away.
        Notification notification = new Notification(icon, notificationMessage,
                System.currentTimeMillis());
        PendingIntent.getActivity(
                this, 0, new Intent(this, DownloadActivity.class), 0);
        notification.flags |= Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(DOWNLOAD_NOTIFY_ID, notification);
        mNotificationManager.cancel(DOWNLOAD_NOTIFY_ID);
    }

// 发送已下载完毕通知,并保存播放记录
    private void displayNotifcationOnCompleted(int icon, int contentTitle, String notificationMessage, DownloadJob job) {
        // Builds the completion notification from the shared item_download_notify layout. It hides
        // the progress, speed and size views and shows the completed label instead.
        completedNotification = new Notification(icon, notificationMessage,
                System.currentTimeMillis());
        completedNotification.tickerText = notificationMessage + getString(R.string.download_complete);
        completedNotification.contentView = new RemoteViews(getPackageName(), R.layout.item_download_notify);
        completedNotification.contentView.setImageViewResource(R.id.iv_notify_start,
                R.drawable.download_notify_complete);
        completedNotification.contentView.setViewVisibility(R.id.tv_already_download, View.GONE);
        completedNotification.contentView.setViewVisibility(R.id.tv_complete_download, View.VISIBLE);
        completedNotification.contentView.setViewVisibility(R.id.linearLayProcess, View.GONE);
        completedNotification.contentView.setViewVisibility(R.id.tv_download_speed, View.GONE);
        completedNotification.contentView.setViewVisibility(R.id.tv_total_download, View.GONE);
        completedNotification.contentView.setViewVisibility(R.id.tv_downCount, View.GONE);
        completedNotification.contentView.setTextViewText(R.id.lblVideoName, notificationMessage);
        completedNotification.contentView.setImageViewResource(R.id.iv_notify_start,
                R.drawable.download_notify_complete);
        // Replacing the flags with FLAG_AUTO_CANCEL drops FLAG_NO_CLEAR, so this notification can
        // be dismissed and disappears once tapped.
        completedNotification.flags = Notification.FLAG_AUTO_CANCEL;
        String path = "file://" + DownloadHelper.getAbsolutePath(job.getEntity(), DownloadHelper.getDownloadPath());
        String name = null;
        if (job.getEntity().getName() != null) {
            name = job.getEntity().getName();
        } else {
            name = job.getEntity().getName();
        }
        String size = "" + job.getmTotalSize();
        // Fraction of the file already on disk; for example, 30 downloaded of 60 total gives 0.5.
        // A total of zero makes this double division yield NaN or infinity rather than throw.
        double downPercent = (double) job.getDownloadedSize() / (double) job.getmTotalSize();
        // The total size doubles as the completion notification id, which downloadOnPause also
        // cancels.
        int notifyId = (int) job.getmTotalSize();
        playFromNotify(this, path, name, size, downPercent, job, notifyId);
        mNotificationManager.notify(notifyId, completedNotification);
    }

 // 通知栏进入已下载播放
    private void playFromNotify(Context context, String path, String name, String size, double downPercent, DownloadJob job, int notifyId) {
        PlayData data = new PlayData();
        data.setUrl(path);
        data.setName(name);
        data.setSize(size);
        data.setWatchablePercent(downPercent);
        data.setLocalFile(true);
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setMid(job.getEntity().getId());
        downloadInfo.setmType(job.getEntity().getMimetype());
        String mediaName = job.getEntity().getName();
        String taskName = job.getEntity().getName();
        downloadInfo.setMediaName(mediaName);
        downloadInfo.setTaskName(taskName);
        downloadInfo.setHashId(job.getEntity().getId());
        PlayHistoryDao playHistoryDao = PlayHistoryDao.getInstance(context);
        // History is looked up by the entity id stored as mid.
        PlayHistoryInfo loclaPlayHistory = playHistoryDao.findByHashid(downloadInfo.getMid());
        if (loclaPlayHistory == null) {
            loclaPlayHistory = new PlayHistoryInfo();
        } else if(!loclaPlayHistory.getHashid().equals(job.getEntity().getId())){
            loclaPlayHistory.setPosition(0L);
        }
        DownloadManager.setHistoryInfo(downloadInfo, loclaPlayHistory, path, size, downPercent);
        Intent intent = new Intent(context, DownloadActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("download_key", data);
        mBundle.putSerializable("play_history_info_key", loclaPlayHistory);
        Uri uriPath = Uri.parse(path);
        intent.setData(uriPath);
        intent.putExtras(mBundle);
        // notifyId as request code gives each completed download its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite another file's extras.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context,
                notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        completedNotification.contentIntent = pendingNotificationIntent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        // mNotificationManager and mDownloadProvider are assigned here on every API level, before
        // any listener callback or addToDownloadQueue uses them.
        //获取系统通知服务，实例化 NotificationManager 对象
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notifications != null) {
            for(Integer i : notifications.keySet()){
                mNotificationManager.cancel(i);
                stopSelf();
            }
        }
        // Clears every notification this app has posted, including any left over from an earlier
        // run, before new jobs post theirs.
        mNotificationManager.cancelAll();
        mDownloadProvider = AppLoader.getInstance()
                .getDownloadManager().getProvider();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // 如果是加入下载队列.
            String action = intent.getAction();
            // Only the add-to-download action is handled; intents with any other action are
            // ignored apart from the base return value.
            if (action.equals(ACTION_ADD_TO_DOWNLOAD)) {
                // 发送信息接收和处理Activity发送的数据
                // mediaItem实体
                DownloadEntity entry = (DownloadEntity) intent
                        .getSerializableExtra(EXTRA_MEDIAITEM_ENTRY);
                // 下载接口
                addToDownloadQueue(entry, startId);
            }
        }
        // Uses the base Service restart mode rather than choosing one here.
        return super.onStartCommand(intent, flags, startId);
    }
    // 创建下载任务，然后加入下载队列开始下载文件
    public void addToDownloadQueue(DownloadEntity entry, int startId) {
        // The download directory is resolved once per request and passed into the job.
        String downloadPath = DownloadHelper.getDownloadPath();
        // 开启一个下载工作
        DownloadJob downloadJob = new DownloadJob(entry, downloadPath, startId);
        // Only a job the provider accepts gets the listener and is started; a rejected job
        // produces no callbacks or notifications.
        if (mDownloadProvider.queueDownload(downloadJob)) {
            downloadJob.setListener(mDownloadJobListener);

            // 可能是第一次下载 还未开始下载可能直接暂停的
            if (!entry.isFromStart()) {
                // Entries not marked as from-start announce the start before the job begins.
                downloadJob.notifyDownloadStarted();
            }

            // Status 3 is the case the code treats as paused by the user: that job is flagged
            // instead of started, and every other status starts the download.
            if (downloadJob.getStatus() != 3) {
                downloadJob.start();
            } else{
                // 否则标记为用户暂停
                 downloadJob.setUserPause(true);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
