/*
 * Fragment base that requires each subclass to implement loadData.
 */
package com.cydebex.lineman;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract void loadData();

}
