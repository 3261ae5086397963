// Stand-in for BRVAH's generated databinding mapper (absent from BRVAH 3.0.14): maps no layouts.
package com.chad.library;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
