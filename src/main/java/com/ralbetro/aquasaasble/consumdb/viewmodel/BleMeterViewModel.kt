/*
 * Declares BleMeterViewModel as a bare class with no body or supertype.
 */
package com.ralbetro.aquasaasble.consumdb.viewmodel

class BleMeterViewModel
