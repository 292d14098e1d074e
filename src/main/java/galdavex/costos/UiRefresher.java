package galdavex.costos;

//Runnable wrapper class to update the UI
final class UiRefresher implements Runnable {
  final CostTreePanel owner;

  UiRefresher (CostTreePanel xthis) {
    owner = xthis;
  }

  public void run() {
    owner.primaryTree.updateUI();
  }
}
