/*
 * Lists the prices for one market. onCreate reads the chosen market, state and district from
 * DataProccessor and filters the shared CommonObject.modelData.mandibhav list into details and
 * autosuggest. It then binds details to a RecyclerView through CommodityAdapter.
 * onCreateOptionsMenu puts a SearchView in the toolbar whose dropdown offers the autosuggest
 * names. The listener set in search narrows the adapter by commodity name, and clearing the query
 * brings back the full details list. The menu reads autosuggest, so it needs onCreate's filtering
 * to have run first.
 */
package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.R;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.CommonObject;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.DataProccessor;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.ShoterUtils;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.model.Rateresponse;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class Commoditydetails extends BaseActivty {
    /**
     * The full match list. Filtering swaps the adapter's reference and never changes this list, so
     * onQueryTextChange can always restore it.
     */
    List<Rateresponse> details = new ArrayList<>();
    List<String> autosuggest = new ArrayList<>();
    private RecyclerView recy_details;
    CommodityAdapter commodityAdapter;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commoditydetails);
        recy_details = findViewById(R.id.recy_details);
        toolbar = findViewById(R.id.tool);
        recy_details.setNestedScrollingEnabled(false);
        // Serves both as the toolbar title and as the market filter key.
        String Title = DataProccessor.getStr("market");
        String state = DataProccessor.getStr("state");
        String district = DataProccessor.getStr("dist");
        toolbar.setTitle(Title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        LinearLayout banner = findViewById(R.id.admob_banner);
        // The banner's ad unit id comes from the stored "admob_banner_id" value.
        ShoterUtils.showBannerAds(
                Commoditydetails.this,
                banner,
                DataProccessor.getStr("admob_banner_id"),
                AdSize.BANNER);
        // Both lists are filled in the same order from entries whose Market matches the title and
        // whose State and District are the ones picked, ignoring case. Duplicate commodity names
        // stay in the suggestions.
        for (int i = 0; i < CommonObject.modelData.mandibhav.size(); i++) {
            // Matching ignores case, so an entry with Market "pune" matches the title "PUNE".
            if (CommonObject.modelData.mandibhav.get(i).Market.equalsIgnoreCase(Title)
                    && CommonObject.modelData.mandibhav.get(i).State.equalsIgnoreCase(state)
                    && CommonObject.modelData.mandibhav.get(i).District.equalsIgnoreCase(district)) {
                autosuggest.add(CommonObject.modelData.mandibhav.get(i).Commodity);
                details.add(CommonObject.modelData.mandibhav.get(i));
            }
        }
        commodityAdapter = new CommodityAdapter(details);
        // Vertical list in normal, non-reversed order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Commoditydetails.this, LinearLayoutManager.VERTICAL, false);
        recy_details.setAdapter(commodityAdapter);
        recy_details.setLayoutManager(linearLayoutManager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchautocomplete, menu);
        // The action view of the search menu item; search_src_text is its inner autocomplete text
        // field.
        SearchView item = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.app_bar_menu_search));
        SearchView.SearchAutoComplete searchAutoComplete = item.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(getResources().getColor(R.color.white));
        searchAutoComplete.setDropDownBackgroundResource(android.R.color.white);
        // The dropdown is backed by autosuggest, so its suggestions come from the same matches as
        // the list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Commoditydetails.this, android.R.layout.simple_dropdown_item_1line, autosuggest);
        searchAutoComplete.setAdapter(adapter);
        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
                // Putting the chosen name in the field fires onQueryTextChange but not a submit.
                // The list stays as it is until the user submits.
                String queryString = (String) adapterView.getItemAtPosition(itemIndex);
                searchAutoComplete.setText("" + queryString);
            }
        });
        // Installs the query listener that drives the adapter filtering.
        search(item);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows whichever list recordsData points to. That starts as details and is swapped by
     * updateList.
     */
    public class CommodityAdapter extends RecyclerView.Adapter<CommodityAdapter.MyViewHolder> {
        private List<Rateresponse> recordsData;

        public CommodityAdapter(List<Rateresponse> arrayList) {

            recordsData = arrayList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_row_commodity, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Commodity name, prices and arrival date are written straight from the record's
            // string fields.
            holder.title.setText(recordsData.get(position).Commodity);
            holder.minprice.setText(recordsData.get(position).Min_x0020_Price);
            holder.maxprice.setText(recordsData.get(position).Max_x0020_Price);
            holder.date.setText(recordsData.get(position).Arrival_Date);
            holder.modelprice.setText(recordsData.get(position).Modal_x0020_Price);
        }

        @Override
        public int getItemCount() {

            return recordsData.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;

            View Container;

            public TextView maxprice;

            public TextView minprice;

            public TextView date;
            public TextView modelprice;
            public ImageView imageView;
            private LinearLayout admobbannerprogres;

            public MyViewHolder(View itemView) {
                super(itemView);
                Container = itemView;
                title = itemView.findViewById(R.id.tv_ctitle);
                maxprice = itemView.findViewById(R.id.tv_max_price);
                minprice = itemView.findViewById(R.id.tv_min_price);
                modelprice = itemView.findViewById(R.id.tv_modelprice);
                date = itemView.findViewById(R.id.tv_cdate);
                admobbannerprogres = itemView.findViewById(R.id.admobbannerprogres);
            }
        }

        /**
         * Swaps the reference rather than copying, and notifyDataSetChanged redraws every row.
         */
        public void updateList(List<Rateresponse> details) {
            recordsData = details;
            notifyDataSetChanged();
        }

        /**
         * Case-insensitive substring match on the commodity name. For example, query "ON" keeps
         * "Onion" because "onion" contains "on". It filters the current recordsData, not details,
         * so a second submit only narrows the first result. An empty query keeps every row.
         */
        public void getFilter(String newText) {
            //new array list that will hold the filtered data
            List<Rateresponse> filterdNames = new ArrayList<>();

            //looping through existing elements
            for (Rateresponse s : recordsData) {
                //if the existing elements contains the search input
                if (s.Commodity.toLowerCase().contains(newText.toLowerCase())) {
                    //adding the element to filtered list
                    filterdNames.add(s);
                }
            }

            //calling a method of the adapter class and passing the filtered list
            updateList(filterdNames);
        }
    }


    public void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Guards against a submit arriving before the adapter exists.
                if (commodityAdapter != null) {
                    commodityAdapter.getFilter(query);
                }
                // Returning false leaves the SearchView to carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the field restores the full list; typing without submitting does
                // not filter.
                if (newText.isEmpty()) {
                    if (commodityAdapter != null) {
                        if (details != null)
                            commodityAdapter.updateList(details);
                    }
                }
                return false;
            }
        });
    }
}
