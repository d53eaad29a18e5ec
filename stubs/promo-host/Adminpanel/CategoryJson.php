[
  {"name": "Photo Frames", "image": "frames.png", "url": "com.example.photoframes", "sloatid": 19},
  {"name": "Collage Maker", "image": "collage.png", "url": "com.example.collage", "sloatid": 19},
  {"name": "Sticker Studio", "image": "stickers.png", "url": "com.example.stickers", "sloatid": 19},
  {"name": "Ringtones", "image": "ringtones.png", "url": "com.example.ringtones", "sloatid": 7},
  {"name": "Face Cutout Editor", "image": "frames.png", "url": "com.garrovio.cutpastephoto.facecutoutEditor", "sloatid": 19}
]
