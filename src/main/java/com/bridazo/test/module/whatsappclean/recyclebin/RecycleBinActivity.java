/*
 * Shows the recycle bin's files in a three-column grid, lets the user select them, and restores or
 * permanently deletes the selection. onCreate inflates the layout, then registerLanguageObserver
 * wires the toolbar and buttons and calls setupList, which builds the adapter only when the bin
 * holds items. After each restore or delete, refreshList reloads the bin and either hands the new
 * items to the adapter or switches to the empty view. The adapter stays null whenever the bin was
 * empty at start.
 */
package com.bridazo.test.module.whatsappclean.recyclebin;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.ColorResources;
import com.drabevik.max.security.pro.DeleteConfirmDialog;
import com.drabevik.max.security.pro.ListItemAnimator;
import com.drabevik.max.security.pro.RecycleBinAdapter;
import com.drabevik.max.security.pro.RecycleBinManager;
import com.drabevik.max.security.pro.RecycleBinUtils;
import com.drabevik.max.security.pro.SpacingItemDecoration;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.whatsappclean.WhatsAppViewPictureActivity;
import com.bridazo.test.view.TouchableRecycleView;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class RecycleBinActivity extends HSAppCompatActivity {

    private TouchableRecycleView recyclerView;
    private LinearLayout contentLayout;
    private TextView hintText;
    private LinearLayout emptyLayout;

    /**
     * Null when setupList found the bin empty, which is why the delete button, the select-all menu
     * item and the lifecycle hooks check it before use.
     */
    private RecycleBinAdapter adapter;

    @Override
    public int getThemeResId() {
        return R.style.z;
    }

    /**
     * Builds a custom toast from R.layout.u9 whose text is the count-formatted message, with the
     * first occurrence of the count's digits colored. For a count of 12 whose formatted text
     * begins with it, numStr is "12", index is 0 and the span covers characters 0 to 2. If the
     * digits don't appear, index is -1 and the text stays plain.
     */
    private void showRecoveredToast(int recoverCount) {
        View layout = View.inflate(this, R.layout.u9, null);
        TextView title = (TextView) layout.findViewById(R.id.beg);

        // Formatting with Locale.ENGLISH keeps the digits ASCII, so they match String.valueOf
        // below. Some locales' %d would use other digit characters, and indexOf would then miss
        // them.
        String summary = String.format(Locale.ENGLISH,getResources().getString(R.string.asd),recoverCount);
        String numStr = String.valueOf(recoverCount);
        int index = summary.indexOf(numStr);
        SpannableString style = new SpannableString(summary);
        if (index >= 0) {
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.l2)), index, index + numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        title.setText(style);
        // Any failure creating or showing the toast is logged and swallowed, so the restore
        // handler still goes on to refresh the list.
        try {
            Toast toast = new Toast(getApplicationContext());
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the toolbar with a tinted back arrow that finishes the activity, looks up the
     * content, empty and hint views, then builds the list and attaches the restore and delete
     * handlers. The views must be looked up before setupList, because setupList changes their
     * visibility when the bin is empty.
     */
    private void registerLanguageObserver() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.j4, null);
        vectorDrawableCompat.setColorFilter(ColorResources.getColor(this, R.color.pm), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(vectorDrawableCompat);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.avm);
        emptyLayout = (LinearLayout) findViewById(R.id.avp);
        hintText = (TextView) findViewById(R.id.avo);

        Button restoreBtn = (Button) findViewById(R.id.avq);
        Button deleteBtn = (Button) findViewById(R.id.avn);

        setupList();

        //恢复
        restoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<File> recoverList = adapter.getSelectedFiles();
                // With nothing selected, a notice is shown and nothing is restored.
                if (recoverList == null || recoverList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.as7, Toast.LENGTH_SHORT).show();
                } else {
                    // The count is taken from the selection list and then used for the toast.
                    // After recover, the selection is cleared, the toast is shown and the bin
                    // contents are reloaded from RecycleBinUtils.
                    final int recoverCount = recoverList.size();
                    RecycleBinManager.getInstance().recover(recoverList);

                    adapter.clearSelection();
                    showRecoveredToast(recoverCount);
                    refreshList();

                    Analytics.logEvent("WhatsApp_Clean_Recovered");
                }
            }
        });

        //删除
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    List<File> deleteRecycleFiles = adapter.getSelectedFiles();
                    if (deleteRecycleFiles == null || deleteRecycleFiles.isEmpty()) {
                        Toast.makeText(getApplicationContext(), R.string.as7, Toast.LENGTH_SHORT).show();
                    } else {
                        // Nothing is removed here; removeSelected and the reload run only from
                        // onConfirm, after the user accepts the dialog.
                        DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(RecycleBinActivity.this, deleteRecycleFiles);
                        deleteDialog.setOnConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                adapter.removeSelected();
                                refreshList();

                                Analytics.logEvent("WhatsApp_Clean_Window_Delete");
                            }
                        });
                        showDialog(deleteDialog);
                    }
                }
            }
        });
    }

    /**
     * Loads the bin items once and, when there are any, creates the adapter, a three-column
     * vertical staggered grid, the item animator and a zero spacing decoration. It also attaches a
     * click handler that opens each file.
     */
    private void setupList() {
        recyclerView = (TouchableRecycleView) findViewById(R.id.avr);

        List<RecycleBinAdapter.Item> allData = RecycleBinUtils.loadRecycleBinItems();
        // An empty bin hides the grid, the content controls and the hint, and shows the empty
        // layout. INVISIBLE keeps their space in the layout, and adapter is left null.
        if (allData.isEmpty()) {
            recyclerView.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            adapter = new RecycleBinAdapter(this, allData);

            final StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new ListItemAnimator());
            recyclerView.addItemDecoration(new SpacingItemDecoration(0,0,false));
            adapter.setOnItemClickListener(new RecycleBinAdapter.OnItemClickListener() {
                @Override public void onItemClick(File file) {
                    // Files whose junk type is WHATS_APP_JUNK_IMAGE open in the in-app picture
                    // viewer, which gets the path under PICTURE_PATH. Every other file is offered
                    // to any app through ACTION_VIEW with its MIME type.
                    if (RecycleBinManager.getInstance().getJunkType(file).equals("WHATS_APP_JUNK_IMAGE")) {
                        Intent intent = new Intent(RecycleBinActivity.this, WhatsAppViewPictureActivity.class);
                        intent.putExtra("PICTURE_PATH",file.getPath());
                        RecycleBinActivity.this.startActivity(intent);
                    } else {
                        // Errors such as no installed app handling the MIME type are caught and
                        // logged, so a tap on such a file does nothing.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String type = RecycleBinUtils.getMimeType(file);
                            intent.setDataAndType(Uri.fromFile(file), type);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reloads the bin from RecycleBinUtils after a restore or delete. An empty result switches to
     * the empty layout, the same as setupList. Otherwise it reuses the existing adapter through
     * setData instead of rebuilding the grid.
     */
    private void refreshList() {
        List<RecycleBinAdapter.Item> allData = RecycleBinUtils.loadRecycleBinItems();
        if (allData.isEmpty()) {
            recyclerView.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.setData(allData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before registerLanguageObserver, because every findViewById call
        // there depends on it.
        setContentView(R.layout.ei);
        // Removes the window background drawable, so it isn't painted beneath the inflated layout.
        getWindow().setBackgroundDrawable(null);

        registerLanguageObserver();

        // Starts with no selection. This is skipped when the bin was empty and no adapter exists.
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.z, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the adapter's selection when the screen goes away, unless the bin was empty and
        // no adapter was made.
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the bkl item acts, selecting every file. The method returns true for every item, so
        // unknown items are also treated as handled.
        switch (id) {
            case R.id.bkl:
                if (adapter != null) {
                    adapter.selectAll();
                }
                break;
            default:
                break;
        }

        return true;
    }
}
