/*
 * Shows recipe categories that match a search query in a grid. onCreate takes the query from an
 * ACTION_SEARCH intent, passes it through UrlEncode and calls showParserXML. That method shows a
 * progress dialog and runs ParserXML on a worker thread, which fetches the search XML, parses it
 * with AllCategoryParser, keeps the parser's parallel lists and builds the adapter. The worker
 * then posts FINISH or FAILURE to hRefresh, whose handler runs on the UI thread and either
 * attaches the adapter or offers a retry dialog. An item click reads the same index from every
 * list and passes those values to the Description screen.
 */
package apps.free.recipes.hungary.screen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.adapters.CategoryAdapter;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.marketing.common.CommonActivity;
import apps.free.recipes.hungary.network.UrlEncode;
import apps.free.recipes.hungary.parserxml.AllCategoryParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SearchCategories extends CommonActivity {
    private GridView myGridView;
    private CategoryAdapter categoryAdapter;
    private ProgressDialog pd;

    /**
     * Message codes the worker thread sends to hRefresh; they must stay distinct because
     * handleMessage switches on them.
     */
    public final int FINISH = 1;
    public final int FAILURE = 0;

    /**
     * Parallel lists: index i in each one describes the same category, which is why one grid
     * position can be looked up in all of them. They start empty and are later replaced wholesale
     * by the parser's lists, not filled in place.
     */
    private List<String> listId = new ArrayList<String>();
    private List<String> listTitle = new ArrayList<String>();
    private List<String> listThumbnail = new ArrayList<String>();
    private List<String> listDescription = new ArrayList<String>();
    private List<String> listRating = new ArrayList<String>();
    private List<String> listImagePath = new ArrayList<String>();
    private List<String> listDataPath = new ArrayList<String>();
    private List<String> listNumberMonAn = new ArrayList<String>();
    /**
     * Stays empty unless the activity was started by a search; it is appended to the search URL as
     * is.
     */
    private String searchKey = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categoryscreen);

        // Hide search button
        findViewById(R.id.category_screen_title_search_button)
                .setVisibility(View.GONE);

        myGridView = (GridView) findViewById(R.id.categoryscreen_gridview);

        // Setup Grid view
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // position indexes both the adapter and these lists, and they line up because the
                // adapter is built from the same parser lists that replace these fields.
                Intent nextActivity = new Intent(SearchCategories.this, Description.class);
                Bundle bd = new Bundle();
                Log.v("Messages", listDescription.get(position));
                bd.putSerializable("Id", listId.get(position));
                bd.putSerializable("Description", listDescription.get(position));
                bd.putSerializable("DataPath", listDataPath.get(position));
                bd.putSerializable("ImagesPath", listImagePath.get(position));
                bd.putSerializable("Rating", listRating.get(position));
                bd.putSerializable("Title", listTitle.get(position));
                bd.putSerializable("Thumbnail", listThumbnail.get(position));
                bd.putSerializable("NumberMonAn", listNumberMonAn.get(position));
                // Tells Description which screen opened it.
                bd.putSerializable("FROM_ACTIVITY", "SearchCategories");
                nextActivity.putExtras(bd);
                startActivity(nextActivity);
            }
        });

        Intent intent = getIntent();
        // Any other launch action leaves searchKey empty, so the request goes to the bare search
        // URL.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchKey = UrlEncode.encodeUrl(intent.getStringExtra(SearchManager.QUERY));
        }

        showParserXML();
    }

    /**
     * Ham setup URL cho activity
     */
    public URL getUrl(String url) {
        // The key is appended with no separator, so the base URL must end exactly where the query
        // value starts. A malformed result is only logged, and null is returned.
        String newUrl = url + searchKey;
        URL temp = null;
        try {
            temp = new URL(newUrl);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        return temp;
    }

    /**
     * Load data from XML URL to Parser
     */
    public void showParserXML() {
        // The indeterminate dialog stays up until updateInterface runs or a button in the failure
        // dialog dismisses it.
        pd = ProgressDialog.show(this, "", "Please wait for few seconds...", true);
        // Network and parsing work run off the UI thread, and results reach the views only through
        // hRefresh messages.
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

    /**
     * Lay du lieu XML ve roi dua vao parser
     * 
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    public void ParserXML() throws IOException, ParserConfigurationException, SAXException {
        Log.v("Messages", searchKey);
        InputStream myInputStream = getUrl(ConstStrings.SEARCH_URL).openStream();
        Reader reader = new InputStreamReader(myInputStream, "UTF-8");
        InputSource myInputSource = new InputSource(reader);
        myInputSource.setEncoding("UTF-8");
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        AllCategoryParser myXMLHandler = new AllCategoryParser();
        try {
            // Parsing fills the handler's lists. The finally block closes the reader, and with it
            // the network stream, even when the XML is malformed.
            sp.parse(myInputSource, myXMLHandler);
        } finally {
            reader.close();
        }

        // Luu cac noi dung vao mang
        listNumberMonAn = myXMLHandler.ListNumberMonAn;
        listId = myXMLHandler.ListId;
        listDescription = myXMLHandler.ListDescription;
        listRating = myXMLHandler.ListRating;
        listThumbnail = myXMLHandler.ListThumbnail;
        listTitle = myXMLHandler.ListTitle;
        listImagePath = myXMLHandler.ListImagepath;
        listDataPath = myXMLHandler.ListDatapath;

        // Gan Adapter
        categoryAdapter = new CategoryAdapter(this, myXMLHandler.ListTitle,
                myXMLHandler.ListThumbnail, myXMLHandler.ListNumberMonAn,
                myXMLHandler.ListRating);
    }

    /**
     * The handler is created with the activity on the UI thread, so handleMessage runs there and
     * can touch views and dialogs.
     */
    Handler hRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAILURE:
                    showServerNotResponse();
                    break;
                case FINISH:
                    updateInterface();
                    break;
            }
        }
    };

    /**
     * Load Interface
     */
    public void updateInterface() {
        // Closes the progress dialog opened by showParserXML before the parsed categories appear.
        pd.dismiss();
        myGridView.setAdapter(categoryAdapter);
    }

    /**
     * Show dialog neu Server khong Response
     */
    public void showServerNotResponse() {
        // The dialog is not cancelable, so the user must pick a button. Both buttons dismiss the
        // progress dialog that the failed load left showing.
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
                                // Starts a fresh load with a new progress dialog and the same
                                // searchKey.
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

    /**
     * Drops the lists and the adapter and detaches the grid. Any exception here is swallowed, so
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        // Giai phong bo nho
        try {
            listId = null;
            listTitle = null;
            listThumbnail = null;
            listDescription = null;
            listRating = null;
            listImagePath = null;
            listDataPath = null;
            listNumberMonAn = null;
            if (pd.isShowing()) {
                // Neu van con pd thi se dong lai
                pd.dismiss();
            }
            categoryAdapter = null;
            // Xoa cac noi dung trong myGridView
            myGridView.setAdapter(null);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes explicitly, then still lets the superclass handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
