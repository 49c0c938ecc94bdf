/*
 * Declares a single callback through which a BackHandledFragment is handed to whatever implements
 * it.
 */
package com.galnedex.project.lovefamily.helper;

import com.galnedex.project.lovefamily.fragment.BackHandledFragment;

public interface BackHandledInterface {

    public void setSelectedFragment(BackHandledFragment backHandledFragment);
}
