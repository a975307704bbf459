package com.galmeto.im

/** Gives the IM layer the app's view of its users; the app adds nothing to the defaults. */
interface UserinfoProvider
