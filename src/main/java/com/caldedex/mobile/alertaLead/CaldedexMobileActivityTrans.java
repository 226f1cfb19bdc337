/*
 * An AppCompatActivity subclass adding no fields or methods of its own.
 */
package com.caldedex.mobile.alertaLead;

import androidx.appcompat.app.AppCompatActivity;

public class CaldedexMobileActivityTrans extends AppCompatActivity
{

}
