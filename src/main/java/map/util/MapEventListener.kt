package map.util

import com.amap.api.maps.AMap

/**
 * Every map listener the controller sets, so one object can take them all.
 */
interface MapEventListener : AMap.OnCameraChangeListener, AMap.OnPOIClickListener, AMap.OnMapClickListener,
    AMap.OnMapLongClickListener, AMap.OnMyLocationChangeListener, AMap.OnMapLoadedListener,
    AMap.OnPolylineClickListener, AMap.OnMarkerDragListener, AMap.OnMarkerClickListener,
    AMap.OnInfoWindowClickListener, AMap.OnMultiPointClickListener
