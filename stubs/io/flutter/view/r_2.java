// Stand-in for the embedding's r_2 interface, which no registry here serves. It has no members.
package io.flutter.view;

public interface r_2 {
}
