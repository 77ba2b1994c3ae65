package mx.raldevex.thingsilove.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class PermissionsHelper {

    /**
     * Match this code in onRequestPermissionsResult to identify the location request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Metodo que verifica si el usuario ha concedido
     * o no el permiso para obtener su ubicacion,
     * si no lo ha hecho, le pide autorizacion.
     *
     * @param context actividad desde la que se pide el permiso
     */
    public static boolean checkLocationPermission(AppCompatActivity context) {
        boolean hasLocationPermission = false;
        // Returns true only if the permission is already granted. A request made here answers
        // later through the activity callback, so this call still returns false.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Se pide el permiso tambien tras una negativa (cuando el sistema sugiere una explicacion).
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            hasLocationPermission = true;
        }
        return hasLocationPermission;
    }
}
