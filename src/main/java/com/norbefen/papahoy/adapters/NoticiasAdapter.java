/*
 * Feeds a ListView with news items kept in an in-memory list that starts empty and grows only
 * through add. Each add or clear calls notifyDataSetChanged so the list redraws. getView inflates
 * a row only when no recycled one is offered and caches its three views in a ViewHolder stored as
 * the row's tag. On every bind it fills the title and date, sets their typefaces and starts an
 * image load.
 */
package com.norbefen.papahoy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbefen.papahoy.R;
import com.norbefen.papahoy.helpers.TypefaceHelper;
import com.norbefen.papahoy.models.NoticiaModel;

import java.util.ArrayList;

public class NoticiasAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Built once in the constructor from the same context and reused on every bind for the Roboto
     * faces.
     */
    TypefaceHelper typefaceHelper;
    ArrayList<NoticiaModel> noticiasList;

    public NoticiasAdapter(Context _context) {
        mContext = _context;
        noticiasList = new ArrayList<>();
        typefaceHelper  = new TypefaceHelper(mContext);
    }

    public void add(NoticiaModel _noticia){

        if(noticiasList != null){
            noticiasList.add(_noticia);
            notifyDataSetChanged();
        }
    }

    public void clear(){
        if(noticiasList != null) {
            noticiasList.clear();
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return noticiasList.size();
    }

    @Override
    public NoticiaModel getItem(int i) {
        return noticiasList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;

        // A null row means the ListView has no recycled view to offer, so one is inflated;
        // otherwise the holder saved in its tag spares repeated findViewById calls.
        if(row == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_view_noticias,parent,false);
            holder = new ViewHolder();
            holder.txtTitulo = (TextView)row.findViewById(R.id.txtDetalleNoticiaRow_Titulo);
            holder.txtFecha = (TextView) row.findViewById(R.id.txtDetalleNoticiaRow_Fecha);
            holder.fotoNoticia = (ImageView)row.findViewById(R.id.imgViewRow_DetalleNoticia);
            row.setTag(holder);
        }else {
            holder = (ViewHolder)row.getTag();
        }

        NoticiaModel noticia = noticiasList.get(position);
        holder.txtTitulo.setText(noticia.getTitulo());
        holder.txtFecha.setText(noticia.getFecha());
        // Typefaces are set on every bind, not only at inflation, so recycled rows keep the same
        // look.
        holder.txtFecha.setTypeface(typefaceHelper.getRobotoLight());
        holder.txtTitulo.setTypeface(typefaceHelper.getRobotoBold());


        // Any exception from starting the image load is swallowed, so the row is still returned
        // with its text filled.
        try {
            Glide.with(mContext).load(noticia.getImagenUrl()).crossFade().into(holder.fotoNoticia);
        }catch (Exception ignore){

        }

        return row;
    }

    private class ViewHolder{
        TextView txtTitulo,txtFecha;
        ImageView fotoNoticia;
    }
}
