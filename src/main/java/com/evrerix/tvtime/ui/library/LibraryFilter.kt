/*
 * Names the six filter choices the library view can select from.
 */
package com.evrerix.tvtime.ui.library

enum class LibraryFilter { ALL, WATCHING, COMPLETED, NOT_STARTED, WANT_TO_WATCH, WATCHED }
