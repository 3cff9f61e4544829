/*
 * Shows the comments for one category in a list, fetched in pages from a web service. onCreate
 * starts an AdMob banner whose callbacks log Flurry events, reads the category id from the intent
 * and calls showParserXML. That method builds the page URL from start and end, shows a progress
 * dialog and runs ParserXML on a worker thread. ParserXML parses the reply with ParserGetComment,
 * appends the rows to the adapter and moves the page window forward; hRefresh then attaches the
 * adapter or shows a retry dialog. onDestroy nulls the adapter under the same lock ParserXML uses,
 * so a worker that finishes late sees that the screen is gone.
 */
package apps.free.recipes.hungary.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.adapters.ViewCommentAdapter;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.marketing.common.CommonActivity;
import apps.free.recipes.hungary.parserxml.ParserGetComment;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ViewComments extends CommonActivity {
    public Button buttonloadmore;
    public ListView listComments;
    private ViewCommentAdapter adapter;
    private String categoryId;
    private ProgressDialog pd;
    /**
     * Parallel lists holding the last parsed page; index i of each belongs to one comment.
     */
    public List<String> listCreatAt = new ArrayList<String>();
    public List<String> listRating = new ArrayList<String>();
    public List<String> listContent = new ArrayList<String>();
    private String urlViewComment = "";
    /**
     * Page window sent as from/to. It starts at 0..10, and ParserXML moves it forward by jump
     * after each successful page.
     */
    private int start = 0;
    private int end = 10;
    private int jump = 10;

    public final int FINISH = 1;
    public final int FAILURE = 0;

    static final String TAG = "Recipe";
    Context context;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewcommentscreen);

        context = this;

        loadAd();

        // Get categoryId
        categoryId = getIntent().getExtras().getString("Id");
        // This value is replaced in showParserXML before any request is made.
        urlViewComment = "http://recipes-service.example/wsk.asmx/GetComments?";
        listComments = (ListView) findViewById(R.id.viewcomment_list);
        // Created once and kept across pages, so each loaded page is appended to the same adapter.
        adapter = new ViewCommentAdapter(this);
        showParserXML();
    }

    /**
     * Load AdMob
     */
    private void loadAd() {
        // Google AdMob
        final AdView adView = (AdView) findViewById(R.id.adView);

        // Cac ham callback cua Google AdMob
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onReceiveAd");
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onReceiveAd", parameters);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "onFailedToReceiveAd");
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "onPresentScreen");
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onPresentScreen", parameters);
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "onDismissScreen");
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onDismissScreen", parameters);
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "onLeaveApplication");
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onLeaveApplication", parameters);
            }
        });

        // The emulator is registered as a test device, so ads requested there are test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(com.google.ads.AdRequest.TEST_EMULATOR).build();
        adView.loadAd(adRequest);
    }

    /**
     * Ham setup URL cho activity
     */
    public URL getUrl(String surl) {
        URL temp = null;
        try {
            temp = new URL(surl);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        return temp;
    }

    /**
     * Load data to parser
     */
    public void showParserXML() {
        // Rebuilt on every load so that it carries the current window; the first call asks for
        // from=0&to=10.
        urlViewComment = "http://recipes-service.example/wsk.asmx/GetComments?idCategory="
                + categoryId + "&from=" + start + "&to=" + end + "&user=YOUR_USER&pass=YOUR_PASSWORD";
        Log.v("PATH", urlViewComment);
        pd = ProgressDialog.show(this, "", "Please wait for few seconds...", true);
        Thread PaserThread = new Thread() {
            @Override
            public void run() {
                try {
                    ParserXML();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                    // Returning here stops FINISH from also being sent after a failure.
                    hRefresh.sendEmptyMessage(FAILURE);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    hRefresh.sendEmptyMessage(FAILURE);
                    return;
                }
                hRefresh.sendEmptyMessage(FINISH);
                try {
                    this.finalize();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        };
        PaserThread.start();
    }

    public void ParserXML() throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        ParserGetComment myXMLHandler = new ParserGetComment();
        InputStream myInputStream = getUrl(urlViewComment).openStream();
        Reader reader = new InputStreamReader(myInputStream, "UTF-8");
        InputSource myInputSource = new InputSource(reader);
        myInputSource.setEncoding("UTF-8");
        // The finally block closes the reader, and with it the stream, even when parsing throws.
        try {
            sp.parse(myInputSource, myXMLHandler);
        } finally {
            reader.close();
        }
        // These now refer to the parser's lists for this page only, not to all comments loaded so
        // far.
        listContent = myXMLHandler.ListContent;
        listCreatAt = myXMLHandler.ListCreatAt;
        listRating = myXMLHandler.ListRating;
        // Locks on the activity, the same monitor onDestroy takes to null the adapter, so
        // appending rows and teardown never interleave. On an early return the window is not
        // advanced, yet FINISH is still sent.
        synchronized (this) {
            // the screen was left while loading
            if (adapter == null) {
                return;
            }
            adapter.add(listContent, listRating, listCreatAt);
        }
        // Advances the window: after the first page 0..10 this gives 11..20, then 21..30. It runs
        // only after a successful parse, so a retry after a failure asks for the same range again.
        start = end + 1;
        end = end + jump;
    }

    Handler hRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAILURE:
                    showServerNotResponse();
                    break;
                case FINISH:
                    updateUI();
                    break;
            }
        }
    };

    /**
     * Cap nhat giao dien sau khi parser xong
     */
    public void updateUI() {
        if (listComments == null) {
            return; // the screen was left while loading
        }
        pd.dismiss();
        // The adapter already holds every page loaded so far, because ParserXML appends each page
        // to it.
        listComments.setAdapter(adapter);
    }

    /**
     * Show dialog neu Server khong Response
     */
    public void showServerNotResponse() {
        // The dialog is not cancelable. Both buttons dismiss the progress dialog that the failed
        // load left showing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Information");
        builder.setIcon(R.drawable.indicator_input_error);
        builder.setMessage("Server does not response.")
                .setCancelable(false)
                .setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                                // Requests the same start/end window again, because a failed load
                                // never moved it.
                                showParserXML();
                            }
                        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Neu cancel se dong pd
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The session opened here is closed in onStop, so the pair brackets the time the screen is
        // visible.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * The adapter is nulled under the lock before listComments is cleared, so a worker that is
     * still running either appends before teardown or skips. Exceptions are swallowed, so
     * super.onDestroy still runs.
     */
    public void onDestroy() {
        try {
            // Giai phong bo nho
            Log.v("Messages", "Destroy");
            listCreatAt = null;
            listRating = null;
            listContent = null;
            if (pd.isShowing()) {
                pd.dismiss();
            }
            synchronized (this) {
                adapter = null;
            }
            listComments.setAdapter(null);
            listComments = null;
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes explicitly, then still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
