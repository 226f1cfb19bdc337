// Stand-in for the Places API of Play services (com.google.android.gms.location.places), which no
// registry serves any more: the two API constants the code adds to its GoogleApiClient. Both name
// the location API, which the served play-services-location provides; the code uses no place
// lookup.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationServices;

public class Places {

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = LocationServices.API;
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = LocationServices.API;
}
