// Stand-in for Play services: thrown when Play services need an update.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
