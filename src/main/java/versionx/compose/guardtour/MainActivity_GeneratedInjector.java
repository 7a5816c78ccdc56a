/*
 * Declares the entry point a component implements to fill MainActivity's injected fields.
 */
package versionx.compose.guardtour;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
