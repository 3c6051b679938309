/*
 * Names the two library tabs, one for shows and one for movies.
 */
package com.evrerix.tvtime.ui.library

enum class LibraryTab { SHOWS, MOVIES }
