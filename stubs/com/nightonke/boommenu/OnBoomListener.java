// Stand-in for BoomMenu (com.nightonke.boommenu): reports which item of a BoomMenuButton was chosen.
package com.nightonke.boommenu;

public interface OnBoomListener {
    void onClicked(int index);
}
