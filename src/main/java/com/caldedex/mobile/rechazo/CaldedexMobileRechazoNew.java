package com.caldedex.mobile.rechazo;

/**
 * Rejection screen opened by the call screen and the host's "openOldRechazo" (Status "1"). It is
 * CaldedexMobileRechazo itself, so TiposDeRechazoAdapter, which casts its host to that class, works
 * here too.
 */
public class CaldedexMobileRechazoNew extends CaldedexMobileRechazo {
}
