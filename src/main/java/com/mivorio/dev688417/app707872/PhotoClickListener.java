/*
 * Callback through which a thumbnail reports the tapped photo's position.
 */
package com.mivorio.dev688417.app707872;

/** Told by a thumbnail which photo was tapped. */
public interface PhotoClickListener {
    void onItemClick(int position);
}
