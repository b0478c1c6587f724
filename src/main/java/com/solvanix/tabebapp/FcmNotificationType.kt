/*
 * Lists notification kinds; the type extra is compared against their ordinal strings.
 */
package com.solvanix.tabebapp

enum class FcmNotificationType
{
    Defult,
    Public,
    Reservation
}
