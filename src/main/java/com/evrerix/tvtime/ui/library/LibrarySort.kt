/*
 * Names the three sort orders the library view can select from.
 */
package com.evrerix.tvtime.ui.library

enum class LibrarySort { ALPHABETICAL, RECENTLY_WATCHED, RECENTLY_ADDED }
