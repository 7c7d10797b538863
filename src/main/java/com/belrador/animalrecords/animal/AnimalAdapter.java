/*
 * Feeds a list view with animal records. The adapter holds a list of AnimalDB rows, and queryList
 * can swap it for a name search. Each row view shows the animal's photo through ImageLoader, its
 * name, and its owner's name, looked up by ownerId through OwnerDAO. Rows are recycled through a
 * Holder kept in the view's tag.
 */
package com.belrador.animalrecords.animal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.animalrecords.R;
import com.belrador.animalrecords.database.animal.AnimalDAO;
import com.belrador.animalrecords.database.animal.AnimalDB;
import com.belrador.animalrecords.database.owner.OwnerDAO;

import java.util.List;

public class AnimalAdapter extends BaseAdapter {

    private List<AnimalDB> mList;
    private Context mContext = null;
    private ImageLoader mImageLoader;


    /**
     * The list is kept by reference, and every adapter call reads it directly.
     */
    public AnimalAdapter(Context c, List<AnimalDB> lines) {
        mContext = c;
        mList = lines;
        mImageLoader = new ImageLoader(c);
    }

    /**
     * Replaces the whole list with the search result and opens a fresh DAO for each query;
     * notifyDataSetChanged makes the view call getCount and getView again on the new list.
     */
    public void queryList(String query) {
        AnimalDAO mAnimalDao = new AnimalDAO(mContext);
        mList = mAnimalDao.searchAnimalByName(query);
        mAnimalDao.closeDB();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AnimalDB getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes whenever queryList changes the
        // list.
        return position;
    }

    /**
     * Caches the three child views of a row so findViewById runs only once for each inflated row.
     */
    class Holder {
        public TextView mAnimalName;
        public TextView mOwnerName;
        public ImageView mImageAnimal;

        public Holder(TextView animalName, TextView ownerName, ImageView imageAnimal) {
            mAnimalName = animalName;
            mOwnerName = ownerName;
            mImageAnimal = imageAnimal;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a newly inflated row gets a Holder; a recycled convertView already carries one in
        // its tag.
        if (view == null) {
            LayoutInflater li = ((LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE));
            view = li.inflate(R.layout.custom_animal_listview, parent, false);
            ImageView mImageAnimal = (ImageView) view.findViewById(R.id.imageAnimal);
            TextView mAnimalName = (TextView) view.findViewById(R.id.tvAnimalName);
            TextView mOwnerName = (TextView) view.findViewById(R.id.tvOwnerName);
            Holder holder = new Holder(mAnimalName, mOwnerName, mImageAnimal);
            view.setTag(holder);
        }
        Holder holder = (Holder) view.getTag();
        // The loader shows a placeholder at once and may put in the real photo later from a
        // background task.
        mImageLoader.displayImage(mList.get(position).photo, holder.mImageAnimal);
        holder.mAnimalName.setText(mList.get(position).name);
        // A DAO is opened and closed for every row drawn. When the owner exists, searchOwner runs
        // twice, once for the null test and once to read the name; otherwise the no-owner message
        // is shown.
        OwnerDAO mOwnerDao = new OwnerDAO(mContext);
        if (mOwnerDao.searchOwner(mList.get(position).ownerId) != null) {
            holder.mOwnerName.setText(mOwnerDao.searchOwner(mList.get
                    (position).ownerId).name);
        } else {
            holder.mOwnerName.setText(R.string.msg_noowner);
        }
        mOwnerDao.closeDB();

        return view;
    }

}
