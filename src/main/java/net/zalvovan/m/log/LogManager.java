/*
 * Sends game log records to a log server in the background and keeps records that failed to send
 * in SharedPreferences for a later retry. A new record from addGameLogData is wrapped in a request
 * map by sendLogListToServer and passed to sendGameLog, which resolves the URL, posts on a pool or
 * new thread and reports through SendGameLogDataListener; a failed new send appends the records to
 * the stored JSON array, and a successful resend of stored records removes them. makeLogTimer
 * schedules a repeating task that reloads the stored list and resends it whole through
 * sendSavedLog or in chunks through sendLogListToServerStepByStep. While a chunked resend runs,
 * isSendingFailLog makes later ticks skip. Load, add and remove of the stored list are
 * synchronized on the instance.
 */
package net.zalvovan.m.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.JsonHelper;
import net.zalvovan.m.logtracking.NetworkConnector;
import net.zalvovan.m.platform.api.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogManager {
    /** TAG */
    private static final String TAG = "LOG_MANAGER";

    /** The Constant PREFS_NAME. */
    public final static String PREFS_NAME = "GAME_LOG_DATA";

    /** The Constant PREFS_KEY. */
    public final static String PREFS_KEY = "GAME_LOG_DATA_KEY";

    /** The Constant PREFS_FAIL_COUNT. */
    public final static String PREFS_FAIL_COUNT = "GAME_LOG_FAIL_COUNT";

    /**
     * Created lazily by getInstance; the constructor is protected, so other code normally goes
     * through getInstance.
     */
    private static LogManager instance = null;

    /**
     * Volatile because the worker thread of sendLogListToServerStepByStep writes it and the timer
     * thread reads it. It is true from the moment a chunked resend is queued until its loop ends.
     */
    private volatile boolean isSendingFailLog = false;

    /**
     * The task currently scheduled on the timer, replaced by each makeLogTimer call while
     * timer_lock is held.
     */
    private TimerTask task;
    /**
     * A single daemon timer thread, so pending sends do not keep the process alive. All tasks from
     * makeLogTimer share it.
     */
    private Timer timer = new Timer("ZalvovanSLog", true);
    /**
     * A static lock, so calls on any instance that cancel and replace the task are serialized.
     */
    private static final Object timer_lock = new Object();

    /**
     * This interface listens for game log data sending events.
     */
    private interface SendGameLogDataListener {
        /**
         * Called when the log data sending has been completed.<br/>
         * <br/>
         * 로그 데이터 전송이 완료되었을 때 호출된다.
         *
         * @param isSuccess
         *            <dd>Whether the log data sending is successful or not has
         *            a Boolean value.</dd>
         *            <dt>로그 데이터 전송 성공 실패 여부</dt>
         */
        public void onSend(boolean isSuccess);
    }

    /**
     * LogManager Constructor
     */
    protected LogManager() {
    }

    /**
     * Gets the instance of LogManager.<br/>
     * <br/>
     * LogManager의 인스턴스를 생성한다.
     *
     * @return the instance of LogManager.
     *         <dd>LogManager의 인스턴스</dd>
     *         <dt></dt>
     */
    public static LogManager getInstance() {
        // The first call creates the object, and later calls return that same object.
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    /**
     * Make log timer/SDK 에서 저장된 로그를 전송해주기 위한 timer 를 생성
     */
    public void makeLogTimer() {
        // Cancelling the old task and scheduling the new one happen under one lock, so two
        // concurrent calls cannot leave two periodic senders running.
        synchronized (timer_lock) {
            // Cancelling the previous task keeps repeated calls from stacking extra periodic
            // senders on the same timer.
            if (task != null) {
                task.cancel();
            }

            task = new TimerTask() {
                public void run() {
                    // The context is read again on each tick. When it is null, that tick does
                    // nothing and the task fires again after the next period.
                    Context context = Session.getApplicationContext();
                    if (context == null) {
                        Log.e(TAG, "It is the time to saved log. but context is null");
                        return;
                    }
                    Log.d(TAG, "It is the time to send log.");
                    // The stored list is reloaded from SharedPreferences on every tick, so records
                    // saved since the last tick are included.
                    List<Object> priorGameLogDataList = loadGameLogDataList(context);
                    if (priorGameLogDataList == null || priorGameLogDataList.size() == 0) {
                        Log.d(TAG, "It is the time to saved log. but saved fail log is null or empty");
                        return;
                    }
                    Log.d(TAG, "saved Log : " + priorGameLogDataList);
                    // A chunked resend that is still running would post the same stored records
                    // again, so this tick is skipped.
                    if (isSendingFailLog) {
                        // 이미 저장된 로그를 전송중일 경우 패스
                        Log.d(TAG, "It is the time to saved log. but doing send saved fail log");
                    } else {
                        int savedpriorGameLogSize = priorGameLogDataList.size();
                        Log.d(TAG, "saved Log size : " + savedpriorGameLogSize);
                        // 현재 저장된 데이터수가 maxcount보다 많은 경우 정해진 개수만큼 나누어 보내줌
                        int maxGameLogDataCount = Session.getMaxGameLogDataCount();
                        Log.d(TAG, "maxGameLogDataCount : " + maxGameLogDataCount);
                        // Example: with a maximum of 50, a stored list of 120 records goes out in
                        // chunks, while a list of 50 goes out in one request.
                        if (savedpriorGameLogSize > maxGameLogDataCount) {
                            // 잘게 나누어 보내기
                            Log.v(TAG, "Send step by step");
                            // Runs on a worker thread and removes each chunk from storage as soon
                            // as that chunk succeeds.
                            sendLogListToServerStepByStep(context, priorGameLogDataList);
                        } else {
                            // 한번에 보내기
                            Log.v(TAG, "Send at once");
                            // Sent with isSendSavedLog set, so the records are removed from
                            // storage only if the whole request succeeds.
                            sendSavedLog(context, "netmarbles", priorGameLogDataList);
                        }
                    }
                }
            };

            // The interval is in minutes, and zero or negative values are raised to 1.
            int interval = Session.getSendGameLogDataIntervalMin();
            Log.d(TAG, "make new timer: " + interval);
            if(1 > interval) {
                Log.d(TAG, "make new timer: " + interval);
                interval = 1;
            }
            // The delay and the period are both the interval in milliseconds, so the first send
            // comes one full interval after scheduling. For example, 5 minutes becomes 300000 ms.
            // schedule throws IllegalStateException once the timer has been cancelled; the
            // exception is printed and nothing is scheduled.
            try {
                // 1분 = 1000 miliseconds * 60
                timer.schedule(task, interval * 1000 * 60, interval * 1000 * 60);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * loadGameLogDataList<br/>
     * <br/>
     * SDK 에서 저장한 로그 리스트를 불러오는 함수
     *
     * @return preference에 저장된 로그 리스트
     *         <dd></dd> <dt></dt>
     */
    private synchronized List<Object> loadGameLogDataList(Context context) {
        // A new list is returned on every call and is never null. It is empty when the context is
        // null, the key is absent or the stored text does not parse.
        List<Object> gameLogDataList = new ArrayList<Object>();
        if (context == null) {
            Log.e(TAG, "context is null");
            return gameLogDataList;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The stored value is the text of a JSON array written by saveGameLogDataList or
        // removeGameLogDataList.
        String jsonStr = pref.getString(PREFS_KEY, null);
        if (jsonStr != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                // On a parse failure, the stored text stays in place and the method returns an
                // empty list. The next add then overwrites the stored text with only the new
                // records.
                gameLogDataList.addAll(JsonHelper.toList(jsonArray));
            } catch (JSONException e) {
                // 저장된 데이터 포멧이 상이하면 무시
            }
        }
        return gameLogDataList;
    }

    /**
     * saveGameLogDataList<br/>
     * <br/>
     * SDK 에서 저장할 로그 리스트를 preference에 저장하는 함수
     *
     * @param gameLogDataList
     *            <dd>저장할 로그 리스트</dd><dt></dt>
     */
    private void saveGameLogDataList(List<Object> gameLogDataList) {
        // Does not check the context for null. Called only from addGameLogDataList, which holds
        // the lock that removeGameLogDataList takes too.
        Context context = Session.getApplicationContext();
        // The context comes from Session, not from a parameter.
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if (gameLogDataList == null || gameLogDataList.size() == 0) {
            // An empty list removes the key entirely, and loadGameLogDataList then returns an
            // empty list.
            editor.remove(PREFS_KEY);
        } else {
            try {
                // The cast relies on JsonHelper.toJSON turning a List into a JSONArray.
                JSONArray jsonArray = (JSONArray) JsonHelper.toJSON(gameLogDataList);
                editor.putString(PREFS_KEY, jsonArray.toString());
            } catch (JSONException e) {
                // If conversion fails, the key is removed, so the stored records and the new ones
                // are all dropped.
                editor.remove(PREFS_KEY);
            }
        }
        // commit() writes synchronously, on the thread that reports the send (the caller's when no
        // game log URL is found).
        editor.commit();
    }

    /**
     * addGameLogDataList<br/>
     * <br/>
     * SDK 에서 저장할 로그 리스트를 기존 리스트에 추가하는 함수
     *
     * @param gameLogDatas
     *            <dd>추가할 로그 리스트</dd><dt></dt>
     */
    private synchronized void addGameLogDataList(Context context, List<Object> gameLogDatas) {
        // 기존 데이터 가져오기
        List<Object> priorGameLogDataList = loadGameLogDataList(context);
        // 기존 데이터가 없다면 새로운 리스트를 만들어서 추가, 있다면 기존데이터 부터 가져오기
        List<Object> gameLogDataList = priorGameLogDataList != null ? new ArrayList<Object>(priorGameLogDataList)
                : new ArrayList<Object>();

        // New records go after the stored ones, so the oldest records stay first. This order
        // determines which records fall into the first chunks of a later chunked resend.
        gameLogDataList.addAll(gameLogDatas);
        // Load and save both happen inside this synchronized method, so a removal after a
        // successful resend cannot interleave between them.
        saveGameLogDataList(gameLogDataList);
    }

    @SuppressWarnings("unchecked")
    public void addGameLogData(Context context, Map<String, Object> gameLogData) {
        if (gameLogData == null) {
            Log.e(TAG, "addGameLogData. gameLogData is null");
            return;
        }
        Log.d(TAG, "addGameLogData. gameLogData : " + gameLogData);

        // The user id is taken from the record itself. If the key is missing, an empty string is
        // used; a value that is not a String throws ClassCastException here.
        Object userKeyObj = gameLogData.get("I_ChannelUserId");
        String userKey = new String();
        if (userKeyObj != null) {
            userKey = (String) userKeyObj;
        }
        List<Object> gameLogList = new ArrayList<Object>();
        gameLogList.add(gameLogData);
        // isSendSavedLog is false, so a failed send stores this single record for the timer to
        // retry, and a successful send stores nothing.
        sendLogListToServer(context, gameLogList, "netmarbles", userKey, false);
    }

    /**
     * sendSavedLog<br/>
     * <br/>
     * 저장된 로그 리스트에서 회원번호를 찾아 함께 전송한다.
     *
     * @param context
     *            Context
     * @param serviceCode
     *            서비스 코드
     * @param savedGameLogDataList
     *            저장된 로그 리스트
     */
    @SuppressWarnings("unchecked")
    protected void sendSavedLog(Context context, String serviceCode, List<Object> savedGameLogDataList) {
        // A null or empty list sends no request and leaves storage untouched.
        if (savedGameLogDataList == null || savedGameLogDataList.size() == 0) {
            Log.v(TAG, "sendSavedLog. but savedGameLogDataList is null or empty");
            return;
        }

        Log.d(TAG, "[sendSavedLog] Saved Game Log Data List Count : " + savedGameLogDataList.size());

        if (serviceCode == null || serviceCode.length() == 0) {
            Log.v(TAG, "sendSavedLog. serviceCode null or empty. set netmarbles");
            // A missing service code falls back to the default code, which selects the URL in
            // sendGameLog.
            serviceCode = "netmarbles";
        }
        // 로그안에 있는 회원번호 추출
        String userKey = new String();
        // The first non-null user id found in any Map record becomes the user id for the whole
        // batch, even if later records carry different ids.
        for (Object object : savedGameLogDataList) {
            if (object == null) {
                continue;
            }
            if (object instanceof Map<?, ?>) {
                Map<String, Object> gameLogData = (Map<String, Object>) object;
                Object userKeyObj = gameLogData.get("I_ChannelUserId");
                if (userKeyObj != null) {
                    userKey = (String) userKeyObj;
                    break;
                }
            }
        }

        // When no id is found, the batch is still sent with an empty user id.
        if (TextUtils.isEmpty(userKey)) {
            Log.w(TAG, "Try to userKey. but not found.");
        }
        // isSendSavedLog is true, so success removes these records from storage and failure leaves
        // them for the next tick.
        sendLogListToServer(context, savedGameLogDataList, serviceCode, userKey, true);
    }

    /**
     * removeGameLogDataList<br/>
     * <br/>
     * SDK 에서 저장된 로그 리스트에서 요청 리스트를 제거하는 함수
     *
     * @param gameLogDataList
     *            <dd>제거할 로그 리스트</dd><dt></dt>
     */
    @SuppressWarnings("unchecked")
    private synchronized void removeGameLogDataList(Context context, List<Object> gameLogDataList) {
        // With a null context or nothing to remove, storage is left as it is.
        if (context == null) {
            Log.e(TAG, "removeGameLogDataList. context is null");
            return;
        } else if (gameLogDataList == null || gameLogDataList.size() == 0) {
            Log.e(TAG, "removeGameLogDataList. gameLogDataList is null or empty");
            return;
        }

        // 기존 데이터 가져오기
        List<Object> priorGameLogDataList = loadGameLogDataList(context);
        if (priorGameLogDataList == null || priorGameLogDataList.size() == 0) {
            Log.w(TAG, "removeGameLogDataList. priorGameLogDataList is null or empty");
            return;
        }

        /*
         * hashcode가 같은 object를 찾아 removedObjectList에 모은 뒤,
         * 순회가 끝난 다음 기존 리스트에서 한꺼번에 제거
         */
        List<Object> removedObjectList = new ArrayList<Object>();
        // Records are matched by hashCode, and each sent record claims at most one stored record
        // because of the break. Example: stored [A, B, C] and sent [A, C] give removedObjectList
        // [A, C], and storage becomes [B].
        for (Iterator<Object> iterator = gameLogDataList.iterator(); iterator.hasNext();) {
            Object gameLogObject = iterator.next();
            for (Iterator<Object> priorIterator = priorGameLogDataList.iterator(); priorIterator.hasNext();) {
                Object priorLogObject = priorIterator.next();
                if (priorLogObject.hashCode() == gameLogObject.hashCode()) {
                    Log.d(TAG, "removeGameLogDataList. found!! add removedObjectList");
                    removedObjectList.add(priorLogObject);
                    break;
                }
            }
        }

        // Removal waits until both loops finish, so the stored list is not changed while its
        // iterator is in use. remove deletes the first element that equals the matched object.
        for (Object object : removedObjectList) {
            boolean isRemoved = priorGameLogDataList.remove(object);
            Log.d(TAG, "removeGameLogDataList. remove removedObjectList : " + isRemoved);
        }

        // The list is written back even when nothing matched. An emptied list is stored as an
        // empty array instead of removing the key, which load still reads as empty.
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        try {
            JSONArray jsonArray = (JSONArray) JsonHelper.toJSON(priorGameLogDataList);
            Log.d(TAG, "removeGameLogDataList. saved data : " + jsonArray);
            editor.putString(PREFS_KEY, jsonArray.toString());
            editor.commit();
        } catch (JSONException e) {
            // If conversion fails, nothing is committed and storage keeps its previous contents.
            e.printStackTrace();
        }
    }

    /**
     * sendLogListToServer<br/>
     * <br/>
     * SDK 에서 수집한 로그 리스트 전송
     *
     * @param context
     *            <dd>Context</dd><dt></dt>
     * @param gameLogDataList
     *            <dd>전송할 로그 리스트</dd><dt></dt>
     * @param serviceCode
     *            <dd>서비스명</dd><dt></dt>
     * @param userKey
     *            <dd>유저 키</dd><dt></dt>
     * @param isSendSavedLog
     *            <dd>파라미터로 넘어온 로그리스트가 sdk에서 저장하여 보내는 로그인지 아닌지 확인</dd><dt></dt>
     */
    public void sendLogListToServer(final Context context, final List<Object> gameLogDataList,
            String serviceCode, String userKey, final boolean isSendSavedLog) {
        // The fields filled with 0 or "0" are fixed request values. The records themselves go
        // under I_LogDes.
        Map<String, Object> gameLogListMap = new HashMap<String, Object>();
        gameLogListMap.put("I_LogId", 0);
        gameLogListMap.put("I_LogDetailId", 0);
        gameLogListMap.put("I_PCSeq", 0);
        // The game code is always the default code. The serviceCode parameter only chooses the URL
        // in sendGameLog.
        gameLogListMap.put("I_GameCode", "netmarbles");
        gameLogListMap.put("I_ChannelUserId", userKey);
        gameLogListMap.put("I_ConnectIP", "0");
        // The timestamp uses the device's default time zone and separates milliseconds with a
        // colon, as in hours:minutes:seconds:millis.
        DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
        String date = dataFormat.format(Calendar.getInstance().getTime());
        gameLogListMap.put("I_RequestTime", date);
        // The caller's list object is placed in the map, so the callback removes or stores exactly
        // the records that were sent.
        gameLogListMap.put("I_LogDes", gameLogDataList);
        // The callback runs on the worker thread after the request, or on the calling thread when
        // no URL is found.
        sendGameLog(serviceCode, gameLogListMap, new SendGameLogDataListener() {
            @Override
            public void onSend(boolean result) {
                // There are four outcomes. A saved batch that succeeds is removed from storage,
                // and a new record that succeeds is not stored. A saved batch that fails stays
                // stored for the next tick, and a new record that fails is appended to storage.
                if (result) {
                    // 성공
                    if (isSendSavedLog) {
                        // 파라미터 리스트가 저장된 리스트 일때 제거, 저장되는 로그는 저장할 필요 없음.
                        Log.i(TAG, "Send saved game log success");
                        removeGameLogDataList(context, gameLogDataList);
                    } else {
                        Log.i(TAG, "Send game log success");
                    }
                } else {
                    // 실패
                    if (isSendSavedLog) {
                        Log.d(TAG, "Send saved game log failed");
                    } else {
                        Log.d(TAG, "Send game log failed. add fail log");
                        addGameLogDataList(context, gameLogDataList);
                    }
                }
            }
        });
    }

    /**
     * sendLogListToServerStepByStep<br/>
     * <br/>
     * SDK 에서 수집한 로그 리스트를 여러개로 나누어 전송
     *
     * @param context
     *            <dd>Context</dd><dt></dt>
     * @param gameLogDataList
     *            <dd>전송할 로그 리스트</dd><dt></dt>
     */
    private void sendLogListToServerStepByStep(final Context context, final List<Object> gameLogDataList) {
        // The flag is set before the work is queued, so a tick that fires before the worker starts
        // is already skipped.
        isSendingFailLog = true;
        final int gameLogDataListSize = gameLogDataList.size();
        final int maxGameLogDataCount = Session.getMaxGameLogDataCount();
        // Integer division sets how many full chunks run. Example: 120 records with a maximum of
        // 50 give 2 chunks, [0,50) and [50,100). The remaining 20 stay stored and are picked up on
        // a later tick.
        int iteraterCount = gameLogDataListSize / maxGameLogDataCount;

        // The count is zero only when there are fewer records than the maximum, and then one chunk
        // holds them all.
        if (iteraterCount == 0) {
            Log.v(TAG, "iteraterCount is zero. set 1.");
            iteraterCount = 1;
        }
        final int finalIteraterCount = iteraterCount;
        Log.v(TAG, "sendSavedFailLog. iteraterCount : " + finalIteraterCount);

        String userKey = new String();
        // The user id is extracted the same way as in sendSavedLog: the first non-null id among
        // Map records serves every chunk.
        for (Object object : gameLogDataList) {
            if (object == null) {
                continue;
            }
            if (object instanceof Map<?, ?>) {
                @SuppressWarnings("unchecked")
                Map<String, Object> gameLogData = (Map<String, Object>) object;
                Object userKeyObj = gameLogData.get("I_ChannelUserId");
                if (userKeyObj != null) {
                    userKey = (String) userKeyObj;
                    break;
                }
            }
        }

        final String finalUserKey = userKey;

        Runnable runnable = new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // The URL is resolved inside the worker, using the global constant first and the
                // default service code's constant second.
                String gameLogUrl = Session.getConstants("game_log_url");
                // URL 이 없으면 기본값
                if (gameLogUrl == null || gameLogUrl.length() == 0) {
                    gameLogUrl = Session.getConstants("netmarbles", "game_log_url");
                }

                // One connector is created and reused for every chunk in this run.
                NetworkConnector httpConnector = new NetworkConnector(gameLogUrl, "POST",
                        "utf-8");

                for (int i = 0; i < finalIteraterCount; i++) {
                    Log.d(TAG, i + "'s sendSavedFailLog");
                    // Example: with a maximum of 50, chunk i = 1 covers start 50 to end 100, and
                    // the end is clamped to the list size.
                    int start = maxGameLogDataCount * i;
                    int end = start + maxGameLogDataCount;
                    if (end > gameLogDataListSize) {
                        Log.v(TAG, "end is bigger than gameLogDataListSize. set end = gameLogDataListSize;");
                        end = gameLogDataListSize;
                    }
                    Log.v(TAG, "subList. start : " + start + ", end : " + end + "total : " + gameLogDataListSize);
                    // Equal bounds mean there are no records left, so the loop stops.
                    if (start == end) {
                        Log.v(TAG, "subList. start and end is equals.");
                        break;
                    }
                    // subList is a view of gameLogDataList, and that list is not modified while
                    // the chunks are sent.
                    List<Object> subList = gameLogDataList.subList(start, end);
                    Log.v(TAG, "subList. size : " + subList.size());

                    Map<String, Object> gameLogListMap = new HashMap<String, Object>();
                    gameLogListMap.put("I_LogId", 0);
                    gameLogListMap.put("I_LogDetailId", 0);
                    gameLogListMap.put("I_PCSeq", 0);
                    gameLogListMap.put("I_GameCode", "netmarbles");
                    gameLogListMap.put("I_ChannelUserId", finalUserKey);
                    gameLogListMap.put("I_ConnectIP", "0");
                    DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
                    String date = dataFormat.format(Calendar.getInstance().getTime());
                    gameLogListMap.put("I_RequestTime", date);
                    gameLogListMap.put("I_LogDes", subList);

                    try {
                        JSONObject jsonObject = (JSONObject) JsonHelper.toJSON(gameLogListMap);
                        Map<String, String> httpParams = new HashMap<String, String>();
                        httpParams.put("body", jsonObject.toString());
                        String responseData = httpConnector.executeByGzip(httpParams);
                        // Success means the response is exactly the quoted JSON string "OK"; any
                        // other body counts as an error.
                        if (responseData.equals("\"OK\"")) {
                            // 성공했다면, 성공한 로그들을 제거함.
                            Log.i(TAG, "send saved fail logs  success");
                            // Each successful chunk is removed at once, so if a later chunk fails,
                            // only the unsent records remain stored.
                            removeGameLogDataList(context, subList);
                        } else {
                            Log.i(TAG, "Send saved fail Logs error :" + responseData);
                        }
                    } catch (Exception e) {
                        // A failed chunk is only printed, and the loop continues with the next
                        // chunk.
                        e.printStackTrace();
                    }
                }
                // Clearing the flag lets the next timer tick resend whatever is still stored.
                isSendingFailLog = false;
                Log.v(TAG, "sendSavedFailLog. end");
            }
        };

        // 위에서 만든 로그 전송 스레드를 백그라운드에서 실행.
        ThreadPoolExecutor threadPoolExecutor = Session.getThreadPool();
        // Without a pool, every call starts its own thread.
        if (threadPoolExecutor != null) {
            threadPoolExecutor.execute(runnable);
        } else {
            Log.w(TAG, "threadpool is null");
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * sendGameLog<br/>
     * <br/>
     * 실질적인 로그 전송 메소드
     *
     * @param listener
     *            <dd>전송 결과를 받을 리스너</dd>
     *            <dt></dt>
     */
    @SuppressWarnings("unchecked")
    private void sendGameLog(String serviceCode, Map<String, Object> gameLogData,
            final SendGameLogDataListener listener) {
        String tmpServiceCode = null;
        // A null or empty service code uses the default code for the URL lookup.
        if (serviceCode != null && serviceCode.length() != 0) {
            tmpServiceCode = serviceCode;
        } else {
            tmpServiceCode = "netmarbles";
        }

        // The global constant takes precedence, and the per-service constant is consulted only
        // when the global one is null or empty.
        String gameLogUrl = Session.getConstants("game_log_url");
        // URL 이 없으면 기본값
        if (gameLogUrl == null || gameLogUrl.length() == 0) {
            gameLogUrl = Session.getConstants(tmpServiceCode, "game_log_url");
        }
        // When no URL is found, the listener gets false here and nothing is sent.
        if (gameLogUrl == null) {
            if (listener != null) {
                listener.onSend(false);
            }
            return;
        }
        // These final copies let the anonymous Runnable capture the values.
        final String fGameLogUrl = gameLogUrl;
        final Map<String, Object> fGameLogData = gameLogData;
        final SendGameLogDataListener fListener = listener;

        // 백그라운드에서 해당 URL(fGameLogUrl)로 게임로그 전송하는 스레드
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                NetworkConnector httpConnector = new NetworkConnector(fGameLogUrl, "POST",
                        "utf-8");
                try {
                    // The request map is converted to a JSONObject and posted as the "body"
                    // parameter through executeByGzip.
                    JSONObject jsonObject = (JSONObject) JsonHelper.toJSON(fGameLogData);
                    Map<String, String> httpParams = new HashMap<String, String>();
                    httpParams.put("body", jsonObject.toString());
                    String responseData = httpConnector.executeByGzip(httpParams);
                    // A null response throws inside the try and lands in the catch, so the
                    // listener still receives false.
                    if (responseData.equals("\"OK\"")) {
                        if (fListener != null) {
                            fListener.onSend(true);
                        }
                    } else {
                        Log.i(TAG, "Send Logs error message : " + responseData);
                        if (fListener != null) {
                            fListener.onSend(false);
                        }
                    }
                } catch (Exception e) {
                    // Every path calls the listener exactly once when it is non-null, so each send
                    // ends in either a removal or an append, or in neither.
                    e.printStackTrace();
                    if (fListener != null) {
                        fListener.onSend(false);
                    }
                }
            }
        };

        // 위에서 만든 로그 전송 스레드를 백그라운드에서 실행.
        ThreadPoolExecutor threadPoolExecutor = Session.getThreadPool();
        // The request leaves the calling thread, and the listener result arrives later on the
        // worker.
        if (threadPoolExecutor != null) {
            threadPoolExecutor.execute(runnable);
        } else {
            Log.w(TAG, "threadpool is null");
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }
}
