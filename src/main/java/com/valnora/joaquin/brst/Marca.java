/*
 * In-memory mark: its ImageView, id, position, scale and lesion type.
 */
package com.valnora.joaquin.brst;

import android.widget.ImageView;

class Marca {

    public int UID;
    public ImageView nuevaMarca;
    public float x = 0;
    public float y = 0;
    public float scale=1;
    public int tipoLesion=0;

}
