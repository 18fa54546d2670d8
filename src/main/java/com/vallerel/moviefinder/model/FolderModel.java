/*
 * Empty model class with no fields or methods, holding no state.
 */
package com.vallerel.moviefinder.model;

public class FolderModel {
}
