/*
 * Plain row holder filled by DataBaseAdapter.getAllData, one per table row.
 */
package com.valnora.joaquin.brst;

public class Entity {

    int cid;
    float x;
    float y;
    float scale;
    int tipoLesion;
    int isAdd;

}
