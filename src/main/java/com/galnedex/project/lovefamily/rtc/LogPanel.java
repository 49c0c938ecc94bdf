/*
 * Shows an in-app log viewer inside a given FrameLayout, fed by a LogReaderAsyncTask, with a level
 * spinner and a tag text box as filters. The constructor inflates the layout and leaves it hidden.
 * showLogWindow makes it visible and starts the reader once; stopReadLog cancels the reader so a
 * later show starts a new one. Each line the task reports is posted to the handler, appended to a
 * buffer capped at 1000 lines, and the filtered list shown by the adapter is then rebuilt from the
 * whole buffer. Changing a filter triggers no rebuild, so the change shows up only when the next
 * line arrives.
 */
package com.galnedex.project.lovefamily.rtc;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.galnedex.project.lovefamily.R;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * FileName: LogPanel
 *
 * Description: log日志
 */
public class LogPanel {
    private static final String TAG = "LogPanel";
    /**
     * Lines beyond this limit are dropped oldest first after each rebuild, so a rebuild can
     * briefly see 1001 lines.
     */
    private static final int LOG_BUFFER_LIMIT = 1000;
    private Context mContext;
    private FrameLayout logContainer;

    private LogAdapter mLogAdapter;
    private LogReaderAsyncTask mLogReaderTask;
    private ListView mLogListView;
    private LinkedList<LogLine> mLogBuffer;
    private LinkedList<LogLine> mLogBufferFiltered;
    /**
     * Bound to the looper of the thread that constructs LogPanel; every buffer and adapter update
     * runs on that thread.
     */
    private Handler mLogBufferUpdateHandler = new Handler();
    private Spinner mLogLevelSpinner;
    private EditText mlogEt;
    private String mLogLevel;
    private String mTagFilter;
    private boolean isStartedLog = false;

    public LogPanel(Context context, FrameLayout logContainer) {
        this.mContext = context;
        this.logContainer = logContainer;
        init();
    }

    private void init() {
        // Inflated with a null parent, so the container receives the LinearLayout params below.
        View view = LayoutInflater.from(mContext).inflate(getLogLayout(),null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        logContainer.addView(view, lp);
        logContainer.setVisibility(View.GONE);
        this.mLogListView = (ListView) logContainer.findViewById(R.id.list_log);

        this.mLogLevelSpinner = (Spinner) this.logContainer.findViewById(R.id.spinner_log);
        ArrayAdapter<CharSequence> mLogLevelSpinnerAdapter = ArrayAdapter.createFromResource(mContext,R.array.log_levels_entries,android.R.layout.simple_spinner_item);
        mLogLevelSpinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        this.mLogLevelSpinner.setAdapter(mLogLevelSpinnerAdapter);
        this.mLogLevelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i(TAG, "LogLevelSpinner on item selected,position->" + i);
                String[] logLevel = mContext.getResources().getStringArray(R.array.log_levels_values);
                // Relies on log_levels_values lining up index by index with the log_levels_entries
                // shown in the spinner.
                mLogLevel = logLevel[i];
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.i(TAG, "LogLevelSpinner on nothing selected");
            }
        });

        this.mlogEt = (EditText) this.logContainer.findViewById(R.id.et_log);
        this.mlogEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only stores the text. An empty box gives "", which every tag contains, so
                // it then matches any line with a non-null tag.
                mTagFilter = s.toString();
            }
        });
        this.mLogBuffer = new LinkedList<>();
        this.mLogBufferFiltered = new LinkedList<>();
        this.mLogAdapter = new LogAdapter(this.mContext, this.mLogBufferFiltered);
        this.mLogListView.setAdapter(this.mLogAdapter);
    }
    private void startReadLog() {
        // The flag keeps repeated showLogWindow calls from starting a second reader.
        if (!isStartedLog) {
            isStartedLog = true;
            this.startLogReader();
        }

    }
    public void stopReadLog() {
        if (this.mLogReaderTask != null) {
            this.mLogReaderTask.cancel(true);
        }

        this.mLogReaderTask = null;
        // Reset so that the next showLogWindow starts a fresh reader task.
        isStartedLog = false;
        Log.i(TAG, "Log reader task stopped");
    }
    private int getLogLayout(){
        return R.layout.log_window_layout;
    }

    public void showLogWindow() {
        logContainer.setVisibility(View.VISIBLE);
        this.mLogAdapter.notifyDataSetChanged();
        this.startReadLog();
    }

    public void hideLogWindow() {
        // Hiding leaves the reader running; only stopReadLog ends it.
        logContainer.setVisibility(View.GONE);
    }
    private void startLogReader() {
        this.mLogReaderTask = new LogReaderAsyncTask() {
            protected void onProgressUpdate(LogLine... values) {
                // onProgressUpdate already runs on the main thread, but each line is still posted
                // through the handler, so it is handled after this batch returns.
                for (LogLine item : values) {
                    LogPanel.this.updateBuffer(item);
                }
            }

            protected void onPostExecute(Boolean ok) {
            }
        };
        // Uses the thread pool so this long-running reader does not occupy the serial executor
        // shared by other AsyncTasks.
        this.mLogReaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        Log.i(TAG, "Log reader task started");
    }
    private void updateBuffer(final LogLine logLine) {
        this.mLogBufferUpdateHandler.post(new Runnable() {
            public void run() {
                // A null line, or one with no level, is not stored but still triggers a rebuild.
                if (logLine != null && logLine.getLevel() != null) {
                    mLogBuffer.add(logLine);
                }

                mLogBufferFiltered.clear();
                Iterator<LogLine> iterator = mLogBuffer.iterator();

                while (iterator.hasNext()) {
                    LogLine item = iterator.next();
                    if (!isFiltered(item)) {
                        mLogBufferFiltered.add(item);
                    }
                }

                // The adapter gets back the same list object it was given at construction.
                mLogAdapter.setData(mLogBufferFiltered);

                while (mLogBuffer.size() > LOG_BUFFER_LIMIT) {
                    mLogBuffer.remove();
                }

            }
        });
    }

    private boolean isFiltered(LogLine item) {
        // A line is hidden when it is null, when the chosen level is not "V" and the line's level
        // differs from it, or when a tag filter is set and the tag is missing or does not contain
        // it, ignoring case. For example, with level "E" and filter "rtc", an E line tagged
        // "MyRtcClient" is shown and a W line is hidden. While mLogLevel is still null, every line
        // that has a level is hidden.
        return item == null || !"V".equals(this.mLogLevel) && item.getLevel() != null && !item.getLevel().equals(this.mLogLevel) || this.mTagFilter != null && (item.getTag() == null || !item.getTag().toLowerCase().contains(this.mTagFilter.toLowerCase()));
    }
}
