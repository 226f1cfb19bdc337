package com.galdador.plus.multi_image_picker;

public final class R {
  private R() {}
}
