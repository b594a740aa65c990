package com.google.firebase.components;

/** Thrown when components' dependencies can't be met. */
public class DependencyException extends RuntimeException {
  public DependencyException(String message) {
    super(message);
  }
}
