<?xml version="1.0" encoding="utf-8"?>
<mask>
    <update_version>3</update_version>
    <layout_version>2</layout_version>
    <file>mask_01.png</file>
    <file>mask_02.png</file>
</mask>
