// Stand-in for the ConvenientBanner library's CBViewHolderCreator: makes a new page holder on each call.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
